/*
 * A generic callback that receives one result of type T through onComplete.
 */
package com.renvitec.app.HTTP_API.model;

public interface RepositoryCallback<T>{
    void onComplete(T result);
}
