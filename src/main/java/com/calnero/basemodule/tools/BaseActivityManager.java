/*
 * Keeps a process-wide stack of live activities so that any code can find the top one, finish some
 * or all of them, or exit or restart the app. The stack is static and is created lazily by
 * addActivity. The query and finish methods that read it directly therefore assume at least one
 * activity has been added. BaseActivity pushes itself in onCreate and removes itself through
 * onFinishActivity in onDestroy, which keeps the stack in step with the activities still alive.
 */
package com.calnero.basemodule.tools;

import android.app.Activity;
import android.content.Context;

import com.calnero.basemodule.utils.AppUtils;

import java.util.ArrayList;
import java.util.Stack;

public class BaseActivityManager {

    public static Stack<Activity> activityStack;
    private static BaseActivityManager instance;
    private BaseActivityManager() {
    }
    // 单一实例
    public static BaseActivityManager getAppManager() {
        if (instance == null) {
            instance = new BaseActivityManager();
        }
        return instance;
    }

    // 把一个activity压入栈中
    public void addActivity(Activity actvity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(actvity);
    }

    //按照指定类名结束activity
    public void finishActivity(Class<?> cls) {
        // 遍历副本，避免遍历时从栈中删除元素
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Only an exact class match is finished, so subclasses of cls stay open.
            if (activity.getClass().equals(cls)) {
                onFinishActivity(activity);
                activity.finish();
            }
        }
    }


    @SuppressWarnings("deprecation")
    public void appExit(Context context) {
        finishAllActivity();
        AppUtils.exitApp(context);
    }

    // 获取当前activity（即栈中最后一个压入的）    
    public Activity currentActivity() {
        // Throws if the stack is empty, or if addActivity has not yet created it.
        return activityStack.lastElement();
    }

    public boolean currentActivityInStackTop(Activity activity) {
        if (activityStack != null && !activityStack.isEmpty()) {
            return activity == activityStack.peek();
        }
        return false;
    }

    // 结束当前activity（即栈中最后一个压入的）    
    public void finishActivity() {
        Activity activity = activityStack.lastElement();
        onFinishActivity(activity);
        activity.finish();
    }

    public int getActvitySize() {
        return activityStack.size();
    }

    // 结束所有activity
    public void finishAllActivity() {
        // finish() only schedules destruction, so entries stay in place while this loop indexes
        // them. Each entry leaves the stack later, when its onDestroy calls onFinishActivity.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
    }

    //删除一个Activity  
    public void onFinishActivity(Activity activity) {
        if (activity != null && activityStack != null) {
            activityStack.remove(activity);
        }
    }

    public boolean scanActivityIsLive() {
        Class activityClassSuper = null;
        try {
            activityClassSuper = Class.forName("com.calnero.allprobe.BaseProbeActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (activityClassSuper != null && activityStack != null) {
            for (Activity activity : activityStack) {
                // Only a direct superclass match counts. If the class lookup above failed, the
                // result stays false.
                if (activity.getClass().getSuperclass() == activityClassSuper) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public void rebootApp(Context context) {
        finishAllActivity();
        AppUtils.rebootApp(context, "com.szxx.wc.ui.activity.SplashActivity");
    }
}
