/*
 * Runs a floating button in a StandOut window that opens a small menu popup, fades when idle and
 * tucks itself half off a screen edge. createAndAttachView reads the screen size and wires
 * HandlerTouchEvent for dragging, plus the click listener that toggles the popup. The touch
 * handler calls onFocusChange on each down, move and up, which cancels pending timers and calls
 * startMove. When not dragging, startMove snaps the position to an edge and posts either a 5 s
 * fade or a 5 s edge tuck through mHandler. xpos and ypos are shared by all these steps and
 * persisted through PreferenceUtils, so the popup placement reads the latest saved position.
 */
package com.dalmetro.sdk.service;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dranovan.support.utils.PreferenceUtils;
import com.lh.sdk.core.SdkService;
import com.dalmetro.gamesdk.R;
import com.dalmetro.sdk.VggSdkHelper;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.Utils;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class VggSdkService extends SdkService {

    /**
     * Set together with showPopup when the popup opens and cleared together on close; the click
     * listener opens a popup only when both are false.
     */
    private boolean click = false;
    private boolean showPopup = false;

    /**
     * Last known button position in screen pixels, mirrored in preferences under FLOATING_X and
     * FLOATING_Y and reloaded before each use.
     */
    private int xpos = 0;
    private int ypos = 0;
    private LayoutInflater inflater;

    private ImageView imgHome, imgProfile, imgClose;

    /**
     * Both are replaced on every open; dismiss assumes both exist, so its callers check
     * mPopupWindow or showPopup first.
     */
    private VggPopupLayout vggPopup;
    private PopupWindow mPopupWindow;

    /**
     * isMove blocks startMove while dragging and after an edge tuck; isAlphaDown records the faded
     * state; isHide records that the button is shifted half off an edge.
     */
    private boolean isMove = false, isAlphaDown = false,isHide = false;
    private Handler mHandler;
    /**
     * Pending fade and edge-tuck tasks on mHandler, cancelled whenever the button gains focus.
     */
    private Runnable mAlphaRunAble, mMoveRunAble;
    /**
     * Tuck offset kept between calls: moveToBorder leaves it unchanged when the position is at
     * neither edge.
     */
    private float mToXValue;

    /**
     * Read once in createAndAttachView and swapped on rotation by onConfigurationChanged.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Preference keys shared by the click listener, onFocusChange, startMove and the touch
     * handler's ACTION_UP.
     */
    private static final String FLOATING_X = "floating_xpos";
    private static final String FLOATING_Y ="floating_ypos";

    @Override
    public void createAndAttachView(int id, FrameLayout frame) {
        super.createAndAttachView(id, frame);
        WindowManager mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        /*get screen width and height  */
        Point size = new Point();
        // On API 17 and up the real display size is used, which does not subtract system
        // decorations; if that call throws, the older getWidth and getHeight values are used
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                mWindowManager.getDefaultDisplay().getRealSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } catch (Exception ex) {
                screenHeight = mWindowManager.getDefaultDisplay().getHeight();
                screenWidth = mWindowManager.getDefaultDisplay().getWidth();
            }
        } else {
            // Below API 17 only the display metrics size is available.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
        }

		/*truyen su kien touch cho id*/
        getHomeView().setOnTouchListener(new HandlerTouchEvent(id));
        // Created here, so the fade and tuck tasks run on the thread that attached the view.
        mHandler = new Handler();
		 /*task lam mo notch va dong popup neu dang hien thi*/
        mAlphaRunAble = new Runnable() {
            @Override
            public void run() {
                // Runs only when 5 s pass without startAlphaDown rescheduling it, then fades the
                // button and closes any open popup.
                setAlphaDown();
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    dismiss();
                }
            }
        };

        inflater = (LayoutInflater) VggSdkService.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/*click notch thi hien thi popup */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the saved position, since dragging may have moved the button after the
                // last open.
                xpos = PreferenceUtils.load(FLOATING_X, xpos);
                ypos = PreferenceUtils.load(FLOATING_Y, ypos);
                if ((!VggSdkService.this.click) && (!VggSdkService.this.showPopup)) {
                    // Only a new popup gets a new layout; the second tap resets the shown one.
                    View popupView = inflater.inflate(R.layout.sdk_popup_layout, null);
                    vggPopup = popupView.findViewById(R.id.item_layout);
                    // Each menu icon is 20 px narrower than the floating button, e.g. 100 px for a
                    // 120 px button.
                    int childSize = getFloatingWidth() - 20;
                    vggPopup.setChildSize(childSize);
                    imgHome = new ImageView(getApplicationContext());
                    imgProfile = new ImageView(getApplicationContext());
                    imgClose = new ImageView(getApplicationContext());

                    if ((imgHome != null) && (imgProfile != null) && (imgClose != null)) {

                        imgClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                VggSdkService.this.dismiss();
                            }
                        });
                        imgHome.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                VggSdkService.this.dismiss();
                                // Closes the popup first so its flags are reset before calling the
                                // helper's news.
                                VggSdkHelper.getInstance().news(getApplicationContext());
                            }
                        });
                        imgProfile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                VggSdkService.this.dismiss();
                                VggSdkHelper.getInstance().profile(getApplicationContext());
                            }
                        });
						/*gan thuoc tinh icon popup*/
                        imgHome.setImageResource(R.drawable.home);
                        imgProfile.setImageResource(R.drawable.profile);
                        imgClose.setImageResource(R.drawable.close_vgg);
						/*hien thi view tren vgg popup*/
                        vggPopup.addView(imgHome);
                        vggPopup.addView(imgProfile);
                        vggPopup.addView(imgClose);
                    }
                    /*do kich thuoc cho view*/
                    popupView.measure(0, 0);
                    // Measuring with 0 specs (UNSPECIFIED) gives the popup its natural size, which
                    // sizes the PopupWindow and the quadrant offsets below.
                    mPopupWindow = new PopupWindow(popupView, vggPopup.getMeasuredWidth(),
                            vggPopup.getMeasuredHeight());
                    /*hien thi  popup*/
                    // showAtLocation takes screen coordinates, so each offset is added to the
                    // button's position.
                    if ((xpos <= screenWidth / 2) && (ypos <= screenHeight / 2)) {
                        // Top-left quadrant, at or left of and above the screen center: the
                        // popup's top-left corner sits at the button's saved position; setCenter
                        // receives the quadrant number 1 to 4.
                        vggPopup.setCenter(1);
                        mPopupWindow.showAtLocation(v , Gravity.NO_GRAVITY, xpos, ypos);
                    } else if ((xpos <= screenWidth / 2) && (ypos > screenHeight / 2)) {
                        // Bottom-left: the y offset lifts the popup so its bottom edge lines up
                        // with the button's bottom edge.
                        vggPopup.setCenter(2);
                        mPopupWindow.showAtLocation(v , Gravity.NO_GRAVITY, xpos, ypos - vggPopup.getMeasuredHeight() + getFloatingHeight());
                    } else if ((xpos > screenWidth / 2) && (ypos > screenHeight / 2)) {
                        // Bottom-right: both edges align with the button's; e.g. a 100x100 button
                        // at (900,1500) and a 300x400 popup give (700,1200), so popup and button
                        // share the right edge 1000 and the bottom edge 1600.
                        vggPopup.setCenter(3);
                        mPopupWindow.showAtLocation(v , Gravity.NO_GRAVITY, xpos - vggPopup.getMeasuredWidth() + getFloatingWidth(),
                                ypos - vggPopup.getMeasuredHeight() + getFloatingHeight());
                    } else if ((xpos > screenWidth / 2) && (ypos <= screenHeight / 2)) {
                        // Top-right: only x shifts, so the right edges line up.
                        vggPopup.setCenter(4);
                        mPopupWindow.showAtLocation(v , Gravity.NO_GRAVITY, xpos - vggPopup.getMeasuredWidth() + getFloatingWidth(), ypos);
                    }

                    // The flags flip only after showing, so the next tap takes the closing branch.
                    vggPopup.switchState(true);
                    VggSdkService.this.click = true;
                    VggSdkService.this.showPopup = true;
                } else {
                    // Closing branch: reached only after an open set the flags, so mPopupWindow
                    // and vggPopup exist here.
                    mPopupWindow.dismiss();
                    vggPopup.switchState(false);
                    VggSdkService.this.click = false;
                    VggSdkService.this.showPopup = false;
                }
            }
        };
		/*idHome click su kien click vao popup*/
        setOnHomeClick(onClickListener);

    }

    /*mot event focus*/
    public boolean onFocusChange(int id, Window window, boolean focus) {
        // Called by the touch handler on every down, move and up with focus true; every call
        // reaches startMove, which does nothing while isMove is set.
        xpos = PreferenceUtils.load(FLOATING_X, xpos);
        ypos = PreferenceUtils.load(FLOATING_Y, ypos);
        if (focus) {
            // Gaining focus cancels pending fade and tuck tasks and undoes a fade; if tucked,
            // moveToBorder with isHide set shifts back to 0 and its end listener clears isHide.
            if(mAlphaRunAble != null) mHandler.removeCallbacks(mAlphaRunAble);
            if(mMoveRunAble != null) mHandler.removeCallbacks(mMoveRunAble);
            if(isAlphaDown) setAlphaUp();
            if(isHide) moveToBorder(xpos);


        } else {
            // Losing focus closes an open popup.
            if ((mPopupWindow != null && mPopupWindow.isShowing())){
                dismiss();
            }
        }
        startMove(window, xpos, ypos);

        return super.onFocusChange(id, window, focus);
    }

    /*do thuc hien ket thuc su kien route*/
    private void startMove(final Window window, int x, int y) {

		/*ham co tac dung trong viec touch hoac thoat khi auto di chuyen*/
        if (!isMove) {
            // Snaps to an edge: with a 1080 px screen and a 100 px button, x 80 becomes 0, x 900
            // becomes 1080 because it is at least 1080-200, and x 500 stays.
            xpos = x;
            ypos = y;
            if(xpos<=getFloatingWidth()){
                xpos = 0;
            }else if(xpos>=screenWidth - getFloatingWidth()*2){
                xpos = screenWidth;
            }
            // Off-edge positions only fade after 5 s, while edge positions get the tuck task;
            // either way the snapped position is saved at once, although the window moves only
            // when the tuck runs.
            if(xpos != 0 && xpos != screenWidth){

                startAlphaDown();
            }else{
                // Cancels an older tuck task so only one is pending.
                if(mMoveRunAble != null){
                    mHandler.removeCallbacks(mMoveRunAble);
                    mMoveRunAble = null;
                }
                mMoveRunAble = new Runnable() {
                    @Override
                    public void run() {
                        // Reads xpos and ypos when the task runs, not when it was posted, then
                        // applies them to the window.
                        window.edit().setPosition(xpos, ypos).commit();

                        moveToBorder(xpos);
                        // Setting isMove makes later startMove calls do nothing until a touch down
                        // or up clears it.
                        isMove = true;
                        if ((mPopupWindow != null) && (mPopupWindow.isShowing())){
                            dismiss();
                        }
                    }
                };
                // The tuck runs 5 s after the last touch unless a focus gain cancels it first.
                mHandler.postDelayed(mMoveRunAble, 5000);
            }

            /*luu thong so xpos va y pos hiai tai*/
            PreferenceUtils.save(FLOATING_X, xpos);
            PreferenceUtils.save(FLOATING_Y , ypos);
        }
    }

    /*event khi man hinh thay doi*/
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotating swaps the screen's sides, so the sizes read in createAndAttachView are swapped
        // to match the new orientation.
        if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) != (screenWidth > screenHeight)) {
            // Example: portrait 1080x1920 turning landscape fails the check, so the sizes swap to
            // 1920x1080; a config change without rotation leaves them as they are.
            int width = screenWidth;
            screenWidth = screenHeight;
            screenHeight = width;
        }
		/*dong lai neu popup dang hien thi cho phep auto an*/
        if (showPopup) {
            dismiss();
        }
    }

    /*dong popup*/
    private void dismiss() {
        // Assumes an open popup exists; callers guard with isShowing or showPopup. Clearing both
        // flags makes the next tap build a new popup.
        mPopupWindow.dismiss();
        vggPopup.switchState(false);
        click = false;
        showPopup = false;
    }

    /*lam mo notch sau 5s*/
    private void startAlphaDown() {
        // Removing first restarts the 5 s countdown, so repeated calls fade only 5 s after the
        // last one.
        mHandler.removeCallbacks(mAlphaRunAble);
        mHandler.postDelayed(mAlphaRunAble, 5000);
    }
    /*chuyen doi no tro lai eff ban dau o giua man hinh*/
    private void setAlphaUp() {
        // The isAlphaDown guard runs each 400 ms fade only on a state change; fillAfter keeps the
        // final alpha after the animation ends.
        if (isAlphaDown) {
            AlphaAnimation at = new AlphaAnimation(0.2F, 1.0F);
            at.setDuration(400L);
            at.setFillAfter(true);
            getHomeView().startAnimation(at);
            isAlphaDown = false;
        }
    }

    /*notch tro lai trang thai  ban dau trong suot hoac rong tai cac vi tri away canh man hinh*/
    private void setAlphaDown() {
        // Fades to 0.2 and holds it through fillAfter until setAlphaUp animates back to 1.
        if (!isAlphaDown) {
            AlphaAnimation at = new AlphaAnimation(1.0F, 0.2F);
            at.setDuration(400L);
            at.setFillAfter(true);
            getHomeView().startAnimation(at);
            isAlphaDown = true;

        }
    }

    /*tinh toan toa do de ve lai notch vi tri ban dau*/
    private void moveToBorder(int currentX){
        // A tucked button returns to offset 0; at the left edge it shifts half its width off
        // screen to the left, at the right edge half to the right, e.g. -50 or +50 for a 100 px
        // button.
        if(isHide){
            mToXValue = 0;
        }else if (currentX == 0) {
            mToXValue = -getFloatingWidth()/2;
        } else if (currentX == screenWidth) {
            mToXValue = getFloatingWidth()/2;
        }
        // Zero duration makes it a jump, and fillAfter holds the offset, which moves only the
        // drawn view, not the window.
        TranslateAnimation tran = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,mToXValue,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,0);
        tran.setDuration(0);
        tran.setFillAfter(true);
        tran.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Each finished tuck toggles isHide, so calls alternate between hiding at half
                // alpha and showing at full alpha.
                if(isHide){
                    isHide = false;
                    getHomeView().setAlpha(1f);
                }else{
                    isHide = true;
                    getHomeView().setAlpha(0.5f);
                }
            }
        });
        getHomeView().startAnimation(tran);
    }

    /**
     * Drags the window, reports short taps as clicks, and routes each event through onFocusChange
     * so the timers restart.
     */
    class HandlerTouchEvent implements View.OnTouchListener{
        int id;
        public HandlerTouchEvent(int id){
            this.id = id;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Window window = getWindow(id);
            // Computed from touchInfo before this event updates it, so they hold the movement up
            // to the previous event.
            int deltaX = window.touchInfo.lastX - window.touchInfo.firstX;
            int deltaY = window.touchInfo.lastY - window.touchInfo.firstY;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Clearing isMove first lets this focus call restore the faded or tucked
                    // button.
                    isMove = false;
                    onFocusChange(id,window,true);

                    // record the x and y
                    window.touchInfo.lastX = (int) event.getRawX();
                    window.touchInfo.lastY = (int) event.getRawY();

                    // record the initial x and y
                    window.touchInfo.firstX = window.touchInfo.lastX;
                    window.touchInfo.firstY = window.touchInfo.lastY;
                    return true;

                case MotionEvent.ACTION_UP:
                    // record the x and y
                    window.touchInfo.lastX = (int) event.getRawX();
                    window.touchInfo.lastY = (int) event.getRawY();

                    // save the current position of the window
                    xpos = window.getLayoutParams().x;
                    ypos = window.getLayoutParams().y;


                    PreferenceUtils.save(FLOATING_X, xpos);
                    PreferenceUtils.save(FLOATING_Y, ypos);
                    // consider this a 'click' event if moved less than X pixels
                    // in any direction.
                    if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
                        // Example: a down at (500,600) and a last move at (505,603) give deltas 5
                        // and 3, both under 10, so the view's click fires.
                        v.performClick();
                    }
                    // With isMove cleared, the focus call snaps the new position and schedules the
                    // fade or tuck.
                    isMove = false;
                    onFocusChange(id,window,true);
                    return true;

                case MotionEvent.ACTION_MOVE:
                    // Setting isMove makes the focus call only cancel timers and restore the
                    // button, skipping the snap during the drag.
                    isMove = true;
                    onFocusChange(id,window,true);

                    StandOutWindow.StandOutLayoutParams params = window.getLayoutParams();
                    int diffX = (int) event.getRawX() - window.touchInfo.lastX;
                    int diffY = (int) event.getRawY() - window.touchInfo.lastY;
                    // record the x and y
                    window.touchInfo.lastX = (int) event.getRawX();
                    window.touchInfo.lastY = (int) event.getRawY();
                    // system sends event so fast ignore it if both diffs are smaller
                    // than the threshold
                    if (window.touchInfo.moving
                            || Math.abs(deltaX) >= params.threshold
                            || Math.abs(deltaY) >= params.threshold) {
                        // Once moving is set, later moves follow the finger even below the
                        // threshold.
                        window.touchInfo.moving = true;
                        if (Utils.isSet(window.flags,StandOutFlags.FLAG_BODY_MOVE_ENABLE)) {

                            // multi-touch will cause jumps, fix
                            if (event.getPointerCount() == 1) {
                                // Adds the change since the previous event, not since the touch
                                // began.
                                params.x += diffX;
                                params.y += diffY;
                            }

                            window.edit().setPosition(params.x, params.y).commit();



                        }
                    }

                    return true;
            }

            // Other actions, such as cancel, are not consumed.
            return false;
        }

    }
}
