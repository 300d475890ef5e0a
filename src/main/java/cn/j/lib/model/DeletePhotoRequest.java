/*
 * Request body naming one photo by its integer id for deletion, plus the inherited client
 * environment.
 */
package cn.j.lib.model;

public class DeletePhotoRequest extends BaseRequest {

    public int id;

}
