/*
 * Gives process-wide access to the driver's work state, kept in a private SharedPreferences file
 * separate from the default preferences. The first getInstance call stores the application context
 * statically, so later callers may pass any context. Each setter opens its own editor and applies
 * asynchronously.
 */
package com.velnoren.domiappdriver.util;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.velnoren.domiappdriver.util.driver.ServiceRequest;

public class DriverPreferences {

    private static DriverPreferences instance;
    private static Context appContext;
    private static final String prefName = "com.velnoren.domiappdriver";

    private DriverPreferences(Context context){
        // Keeping the application context rather than the caller's context avoids holding on to an
        // activity.
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that concurrent first calls still build a single instance.
     */
    public static synchronized DriverPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new DriverPreferences(context);
        }
        return instance;
    }

    public void saveStep(int step){
        Editor editor = appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putInt("step", step);
        editor.apply();
    }

    /**
     * Marks the driver occupied, resets the step to 1 and stores both ids in one apply, so readers
     * see all four change together.
     */
    public void saveService(ServiceRequest request){
        String idServicio = request.getIdService();
        String idUsuario = request.getIdUser();

        Editor editor = appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("ocupado",true);
        editor.putInt("step",1);
        editor.putString("idServicio", idServicio);
        editor.putString("idUser", idUsuario);
        editor.apply();
    }

    public void setOccupied(boolean ocupado){
        Editor editor = appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("ocupado", ocupado);
        editor.apply();
    }
    /**
     * Defaults when unset: not occupied, step 0, empty service and user ids.
     */
    public boolean isOccupied(){
        return appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean("ocupado",false);
    }

    public int getStep(){
        return appContext.getSharedPreferences(prefName, Context.MODE_PRIVATE).getInt("step",0);
    }

    public String getServiceId(){
        return appContext.getSharedPreferences(prefName,Context.MODE_PRIVATE).getString("idServicio","");
    }

    public String getUserId(){
        return appContext.getSharedPreferences(prefName,Context.MODE_PRIVATE).getString("idUser","");
    }
}
