package com.mad.madplugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * init() must be called before either getter, since _context starts as null.
 */
public class MadValue {
    Context _context;

    public MadValue() {
        _context = null;
    }

    public String getAndroidPermissions() {
        String result = "";
        try {
            PackageInfo pkgInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), PackageManager.GET_PERMISSIONS);

            // A manifest that requests no permissions gives null here, and the result stays "".
            if (pkgInfo.requestedPermissions == null)
                return result;

            // Names are joined with ',', a separator makeRequestPermissionList also accepts.
            result = pkgInfo.requestedPermissions[0];
            for(int index=1; index<pkgInfo.requestedPermissions.length; index++){
                result += ",";
                result += pkgInfo.requestedPermissions[index];
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * SHA-1 of each signing certificate in Base64; Base64.DEFAULT output ends with a
     * newline. With several signatures only the last is kept. Failures come back as "error:"
     * strings, not exceptions.
     */
    public String getHashKey(){
        String result = null;
        try {

            PackageInfo info =_context.getPackageManager().getPackageInfo(_context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
                messageDigest.update(signature.toByteArray());
                result = new String(Base64.encode(messageDigest.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            result = "error:"+e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            result = "error:"+e.getMessage();
        }
        return result;
    }


    public void init(Context context) {
        _context = context;
    }
}
