/*
 * Application subclass whose only custom step is passing fixed parameters to Kinside when
 * KApplication asks for them.
 */
package choi.nhanthuat.com.vn;

import com.dorvazo.kinside.KApplication;
import com.dorvazo.kinside.Kinside;

public class MApplication  extends KApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void setParams() {
        Kinside.getInstance().setNeadParams(this, true, false, null, null, null);
    }
}
