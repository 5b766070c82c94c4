/*
 * Exposes permission checks to Weex pages as a module whose methods each take a JavaScript
 * callback. Every check first asks XXPermissions whether the permission is already held, and if so
 * answers at once with code 1. Otherwise it starts a request and answers from the library's
 * granted or denied callback with code 1 or 0, plus a msg string paired with that code. Each call
 * builds its own result object, which only that call's request callback touches, so no state
 * carries over between calls. goSettingPage sends no answer, so a page learns the outcome by
 * calling a check method again.
 */
package com.example.clpermission;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.List;

/**
 * Weex creates this module for a page instance, and the inherited mWXSDKInstance supplies the
 * Context that every method uses, both for checking and for launching requests.
 */
public class Tool extends WXSDKEngine.DestroyableModule {
    /**
     * Weex runs this method on the main thread, which matters because the request paths in the
     * other methods open permission UI. This one opens the app's permission settings screen and
     * reports nothing back.
     */
    @JSMethod(uiThread = true)
    public void goSettingPage(){
        // There is no callback here, so a page that sends the user to settings must call the
        // matching check method again when it returns.
        XXPermissions.startPermissionActivity(mWXSDKInstance.getContext());
    }

    @JSMethod(uiThread = true)
    public void checkSaveAndRead(JSCallback callback){
        // The anonymous request callback below captures this one object, and each branch
        // overwrites the same two keys, code and msg. A later report therefore replaces the
        // earlier values instead of adding to them.
        JSONObject object=new JSONObject();
        Context context = mWXSDKInstance.getContext();
        // The storage group is an array of permissions, and the check passes only when every entry
        // in it is held. If any entry is missing, the code goes to the request path, even if some
        // of the group was granted earlier.
        if(XXPermissions.isGranted(context, Permission.Group.STORAGE)){
            object.put("code",1);
            object.put("msg","\u5df2\u6388\u6743");
            if(callback!=null){
                // invokeAndKeepAlive keeps the JavaScript function registered after this call.
                // That matters here because a partial result can reach the page from more than one
                // library callback.
                callback.invokeAndKeepAlive(object);
            }
        }else{
            XXPermissions.with(context).permission(Permission.Group.STORAGE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // The all flag is what separates a full grant from a partial one. For example,
                    // if the user grants only some of the storage group, onGranted runs with all
                    // false and the page receives code 0.
                    if(all){
                        object.put("code",1);
                        object.put("msg","\u5df2\u6388\u6743");
                        if (callback!=null){
                            callback.invokeAndKeepAlive(object);
                        }
                    }else{
                        // A partial grant reports the same code 0 and msg as an outright denial,
                        // so the page cannot tell the two apart.
                        object.put("code",0);
                        object.put("msg","\u672a\u6388\u6743");
                        if (callback!=null){
                            callback.invokeAndKeepAlive(object);
                        }
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    // The never flag is ignored, so a permanent refusal looks the same as a
                    // one-time one. The page could offer goSettingPage in either case.
                    object.put("code",0);
                    object.put("msg","\u672a\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }
            });
        }
    }

    @JSMethod(uiThread = true)
    public void checkCamera(JSCallback callback){
        JSONObject object=new JSONObject();
        Context context = mWXSDKInstance.getContext();
        // Only one permission is checked here, so reaching onGranted below already means it was
        // granted, and the all flag needs no test.
        if(XXPermissions.isGranted(context,Permission.CAMERA)){
            object.put("code",1);
            object.put("msg","\u5df2\u6388\u6743");
            if(callback!=null){
                callback.invokeAndKeepAlive(object);
            }
        }else{
            XXPermissions.with(context).permission(Permission.CAMERA).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // The all flag is ignored because the request holds a single permission, and
                    // onGranted means that permission was accepted.
                    object.put("code",1);
                    object.put("msg","\u5df2\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    object.put("code",0);
                    object.put("msg","\u672a\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }
            });
        }
    }

    @JSMethod(uiThread = true)
    public void checkSystemAlertWindow(JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        JSONObject object=new JSONObject();
        // SYSTEM_ALERT_WINDOW is a special Android permission that the user grants on a system
        // settings screen rather than in a runtime dialog. The callbacks below therefore report
        // once the library sees the user come back.
        if(XXPermissions.isGranted(context, Permission.SYSTEM_ALERT_WINDOW)){
            object.put("code",1);
            object.put("msg","\u5df2\u6388\u6743");
            if(callback!=null){
                callback.invokeAndKeepAlive(object);
            }
        } else {
            XXPermissions.with(context).permission(Permission.SYSTEM_ALERT_WINDOW).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // Code 1 here follows the same contract as the fast path above, so a page
                    // handles both paths with one branch on code.
                    object.put("code",1);
                    object.put("msg","\u5df2\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    object.put("code",0);
                    object.put("msg","\u672a\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }
            });
        }
    }

    /**
     * Checks photo or storage access through READ_EXTERNAL_STORAGE.
     */
    @JSMethod(uiThread = true)
    public void checkPhotos(JSCallback callback){
        Context context = mWXSDKInstance.getContext();
        JSONObject object=new JSONObject();
        // Only READ_EXTERNAL_STORAGE is tested, unlike checkSaveAndRead, which needs the whole
        // storage group. Code 1 here therefore says nothing about write access.
        if(XXPermissions.isGranted(context, Permission.READ_EXTERNAL_STORAGE)){
            object.put("code",1);
            object.put("msg","\u5df2\u6388\u6743");
            if(callback!=null){
                callback.invokeAndKeepAlive(object);
            }
        } else{
            // The request asks only for the single read permission, so onGranted needs no all
            // test.
            XXPermissions.with(context).permission(Permission.READ_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    object.put("code",1);
                    object.put("msg","\u5df2\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    object.put("code",0);
                    object.put("msg","\u672a\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }
            });
        }
    }

    @JSMethod(uiThread = true)
    public void checkCallPhonePermission(JSCallback callback){
        JSONObject object=new JSONObject();
        Context context = mWXSDKInstance.getContext();
        // The check itself works with a plain Context, and only the request path below depends on
        // the Context type.
        if(XXPermissions.isGranted(context,Permission.CALL_PHONE)){
            object.put("code",1);
            object.put("msg","\u5df2\u6388\u6743");
            if(callback!=null){
                callback.invokeAndKeepAlive(object);
            }
        } else {
            // Unlike the other methods, this request casts the context to Activity. The instance
            // context must be an Activity, or the cast throws ClassCastException before any
            // callback runs.
            XXPermissions.with((Activity)context).permission(Permission.CALL_PHONE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    object.put("code",1);
                    object.put("msg","\u5df2\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    // A denial sends code 0, and the page receives no other signal.
                    object.put("code",0);
                    object.put("msg","\u672a\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }
            });
        }
    }

    @JSMethod(uiThread = true)
    public void checkMicrophone(JSCallback callback) {
        JSONObject object=new JSONObject();
        Context context = mWXSDKInstance.getContext();
        // RECORD_AUDIO follows the same pattern as the camera check: answer at once if it is held,
        // otherwise request it and report from the callback.
        if(XXPermissions.isGranted(context,Permission.RECORD_AUDIO)){
            object.put("code",1);
            object.put("msg","\u5df2\u6388\u6743");
            if(callback!=null){
                callback.invokeAndKeepAlive(object);
            }
        } else {
            XXPermissions.with(context).permission(Permission.RECORD_AUDIO).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    object.put("code",1);
                    object.put("msg","\u5df2\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    object.put("code",0);
                    object.put("msg","\u672a\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }
            });
        }
    }

    @JSMethod(uiThread = true)
    public void checkInstallPackages(JSCallback callback) {
        JSONObject object=new JSONObject();
        Context context = mWXSDKInstance.getContext();
        // REQUEST_INSTALL_PACKAGES is granted per app through a system settings screen, so the
        // request path sends the user there rather than showing a dialog.
        if(XXPermissions.isGranted(context,Permission.REQUEST_INSTALL_PACKAGES)){
            object.put("code",1);
            object.put("msg","\u5df2\u6388\u6743");
            if(callback!=null){
                callback.invokeAndKeepAlive(object);
            }
        } else {
            XXPermissions.with(context).permission(Permission.REQUEST_INSTALL_PACKAGES).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    object.put("code",1);
                    object.put("msg","\u5df2\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    object.put("code",0);
                    object.put("msg","\u672a\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }
            });
        }
    }

    @JSMethod(uiThread = true)
    public void checkNotificationSevice(JSCallback callback) {
        JSONObject object=new JSONObject();
        Context context = mWXSDKInstance.getContext();
        // NOTIFICATION_SERVICE is a permission constant defined by XXPermissions rather than a
        // standard Android manifest permission, and the library decides how to check and request
        // it.
        if(XXPermissions.isGranted(context,Permission.NOTIFICATION_SERVICE)){
            object.put("code",1);
            object.put("msg","\u5df2\u6388\u6743");
            if(callback!=null){
                callback.invokeAndKeepAlive(object);
            }
        } else {
            XXPermissions.with(context).permission(Permission.NOTIFICATION_SERVICE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    object.put("code",1);
                    object.put("msg","\u5df2\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    object.put("code",0);
                    object.put("msg","\u672a\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }
            });
        }
    }

    @JSMethod(uiThread = true)
    public void checkReadPhoneState(JSCallback callback) {
        JSONObject object=new JSONObject();
        Context context = mWXSDKInstance.getContext();
        // READ_PHONE_STATE is an ordinary runtime permission, so the request path shows the
        // standard system dialog.
        if(XXPermissions.isGranted(context, Permission.READ_PHONE_STATE)){
            object.put("code",1);
            object.put("msg","\u5df2\u6388\u6743");
            if(callback!=null){
                callback.invokeAndKeepAlive(object);
            }
        } else {
            XXPermissions.with(context).permission(Permission.READ_PHONE_STATE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    object.put("code",1);
                    object.put("msg","\u5df2\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    object.put("code",0);
                    object.put("msg","\u672a\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }
            });
        }
    }

    @JSMethod(uiThread = true)
    public void checkWriteSettings(JSCallback callback) {
        JSONObject object=new JSONObject();
        Context context = mWXSDKInstance.getContext();
        // WRITE_SETTINGS, like SYSTEM_ALERT_WINDOW, is granted on a system settings screen, and
        // the result arrives when the user returns from it.
        if(XXPermissions.isGranted(context,Permission.WRITE_SETTINGS)){
            object.put("code",1);
            object.put("msg","\u5df2\u6388\u6743");
            if(callback!=null){
                callback.invokeAndKeepAlive(object);
            }
        } else {
            XXPermissions.with(context).permission(Permission.WRITE_SETTINGS).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    object.put("code",1);
                    object.put("msg","\u5df2\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    object.put("code",0);
                    object.put("msg","\u672a\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }
            });
        }
    }

    @JSMethod(uiThread = true)
    public void checkLoaction(JSCallback callback) {
        JSONObject object=new JSONObject();
        Context context = mWXSDKInstance.getContext();
        // Both location levels go into one array, and it serves both for the grant check and for
        // the request.
        String[] permissions={Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION};
        // With an array, isGranted passes only when both coarse and fine location are held. A user
        // who earlier allowed only approximate location still goes through the request path.
        if(XXPermissions.isGranted(context,permissions)){
            object.put("code",1);
            object.put("msg","\u5df2\u6388\u6743");
            if(callback!=null){
                callback.invokeAndKeepAlive(object);
            }
        } else {
            // Inside the callback below, the parameter named permissions hides this local array,
            // so code added there sees the library's list rather than the two requested names.
            XXPermissions.with(context).permission(permissions).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // Like the fast path, only a grant of both counts. A coarse-only grant is
                    // left to onDenied, which reports code 0 for the refused fine location.
                    if(all){
                        object.put("code",1);
                        object.put("msg","\u5df2\u6388\u6743");
                        if (callback!=null){
                            callback.invokeAndKeepAlive(object);
                        }
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    // For example, if the user allows coarse location but refuses fine location,
                    // onGranted does nothing because all is false. This method then sends the only
                    // answer, code 0.
                    object.put("code",0);
                    object.put("msg","\u672a\u6388\u6743");
                    if (callback!=null){
                        callback.invokeAndKeepAlive(object);
                    }
                }
            });
        }
    }


    /**
     * The module keeps no fields and no listeners, so there is nothing to release here. Any
     * request still pending keeps its own result object and callback.
     */
    @Override
    public void destroy() {

    }
}
