/*
 * A getter and a saver for one UserModel make up the whole contract.
 */
package com.dalteza.fusionapplication.common.base;

import com.dalteza.fusionapplication.data.model.UserModel;

/** Where the signed-in user is kept; the session cache is the store. */
public interface UserStore {
    UserModel getUser();

    void saveUser(UserModel user);
}
