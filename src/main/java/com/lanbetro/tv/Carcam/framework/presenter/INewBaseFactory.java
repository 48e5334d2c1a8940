/*
 * Hands out presenters: each getUserDataPresenter call builds a new UserPresenter around the given
 * Context.
 */
package com.lanbetro.tv.Carcam.framework.presenter;

import android.content.Context;

public abstract class INewBaseFactory {
    public static IUserDataPresenter getUserDataPresenter(Context context) {
        return new UserPresenter(context);
    }

}
