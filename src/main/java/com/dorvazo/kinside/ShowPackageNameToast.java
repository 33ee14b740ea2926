/*
 * UI-thread notice, posted by KeyCheckThread when packagecheck is not 1, asking for the package
 * name configured on the backend.
 */
package com.dorvazo.kinside;

import android.widget.Toast;

class ShowPackageNameToast implements Runnable {
    final KeyCheckThread owner;

    ShowPackageNameToast(KeyCheckThread owner) {
        this.owner = owner;
    }

    public void run() {
        Toast.makeText(owner.activity, "请使用后台配置的应用包名", Toast.LENGTH_LONG).show();
        Toast.makeText(owner.activity, "请使用后台配置的应用包名", Toast.LENGTH_LONG).show();
    }
}
