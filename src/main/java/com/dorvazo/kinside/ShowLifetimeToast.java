/*
 * UI-thread notice showing the remaining trial days reported by KeyCheckThread, using its owner's
 * activity.
 */
package com.dorvazo.kinside;

import android.widget.Toast;

class ShowLifetimeToast implements Runnable {
    final KeyCheckThread owner;
    final int lifetime;

    ShowLifetimeToast(KeyCheckThread owner, int lifetime) {
        this.owner = owner;
        this.lifetime = lifetime;
    }

    public void run() {
        // Showing the same long toast twice in a row keeps the message up for two long durations.
        Toast.makeText(owner.activity, "非会员,还有 " + this.lifetime + " 天可试用,注册会员会提供更加优质的服务", Toast.LENGTH_LONG).show();
        Toast.makeText(owner.activity, "非会员,还有 " + this.lifetime + " 天可试用,注册会员会提供更加优质的服务", Toast.LENGTH_LONG).show();
    }
}
