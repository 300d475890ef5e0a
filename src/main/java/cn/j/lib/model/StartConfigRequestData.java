package cn.j.lib.model;

/**
 * Body of api/startConfig, parsed from the JSON that Unity passes to requestStartConfig.
 */
public class StartConfigRequestData extends BaseRequest {

}
