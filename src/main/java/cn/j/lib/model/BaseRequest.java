package cn.j.lib.model;

/**
 * Base of every request body; HttpApi fills clientEnv from UrlConfig.COMMON_HEADER before sending.
 */
public class BaseRequest {

    private ClientCommonEnv clientEnv;

    public void setClientEnv(ClientCommonEnv clientEnv) {
        this.clientEnv = clientEnv;
    }
}
