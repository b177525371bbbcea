/*
 * Runs at app start to find a GDT action set ID, first from manifest metadata and then from a JSON
 * asset, and initializes the GDT ad SDK only if an ID was found. A failure in either lookup is
 * printed, and the code moves on to the next step.
 */
package com.galrodex.thirdPlatform;

import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.comm.managers.GDTAdSdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class GDTApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String GDTActionSetID = "";
        // 方式一，从manifest中拿
        try {
            // A value of 0 counts as not set, and getInt returns 0 for a missing key. A null
            // metaData bundle makes this line throw, and the exception is caught below.
            int id = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("GDTActionSetID");
            if (id != 0) {
                GDTActionSetID = String.valueOf(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("Unity", "manifest actionsetid is" + GDTActionSetID);
        //方式二， 从assets中的配置文件中取得
        if (TextUtils.isEmpty(GDTActionSetID)) {
            // Try-with-resources closes the asset stream. A missing file, malformed JSON or
            // missing key is caught and leaves the ID empty.
            try (InputStream is = getResources().getAssets().open("SdkCfg.bytes")) {

                ByteArrayOutputStream os = new ByteArrayOutputStream();//创建输出流对象
                int nextByte;

                // Copies one byte at a time until read returns -1 at end of stream.
                while ((nextByte = is.read()) != -1) {//循环读取数据
                    os.write(nextByte);//写入数据
                }

                // Decodes the bytes with the platform default charset.
                String txt = os.toString();
                JSONObject txtObj = new JSONObject(txt);
                GDTActionSetID = txtObj.getString("GDTActionSetID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.e("Unity", "manifest actionsetid is " + GDTActionSetID);
        // If neither source gave an ID, the SDK is never initialized.
        if (!TextUtils.isEmpty(GDTActionSetID)) {
            GDTAdSdk.init(this, GDTActionSetID);
            Log.e("Unity", "call GDTAction.init");
        }
    }
}
