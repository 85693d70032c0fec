package com.cyrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.cyrorel.google.GoogleApiService;
import com.cyrorel.os.MyEngine;
import com.cyrorel.utils.ResUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.zenvitro.google.util.BillingManager;
import com.zenvitro.google.util.Security;

import org.json.JSONObject;
import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BillingGoogleTest extends BillingTestBase {

    @Test
    public void skuDetailsGiveOneEntryPerProduct() throws Exception {
        BillingService.getSkuDetails(game, new ArrayList<>(Arrays.asList("gem1", "gem2")), callback);
        // Waits until the single callback result arrives.
        waitFor(() -> results.size() == 1);
        // A limit of 3 keeps any spaces inside the JSON part in the third field.
        String[] result = results.get(0).split(" ", 3);
        assertEquals("action.query.sku.details 1", result[0] + " " + result[1]);
        // Cuts at the first '}', which ends the first product's object as long as it holds no
        // nested object.
        assertEquals("gem1", new JSONObject(result[2].substring(0, result[2].indexOf('}') + 1)).getString("productId"));
        // The second product comes last.
        assertTrue(result[2].endsWith("\"title\":\"gem2\"}"));
    }

    @Test
    public void signatureIsCheckedWithTheKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key signs to 128 bytes, the size used for the wrong signature below.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"orderId\":\"GPA.1\",\"productId\":\"gem1\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(Security.verifyPurchase(key, data, signature));
        // The same signature over changed data must fail.
        assertFalse(Security.verifyPurchase(key, data.replace("gem1", "gem9"), signature));
        assertFalse(Security.verifyPurchase(key, data, Base64.encodeToString(new byte[128], Base64.NO_WRAP)));
        // An empty key stops at the missing-data check.
        assertFalse(Security.verifyPurchase("", data, signature));
        // Not a Base64 key, so decoding or parsing throws and the result is false.
        assertFalse(Security.verifyPurchase("not-a-key", data, signature));
        assertFalse(Security.verifyPurchase(key, data, ""));

        // the shipped key is a placeholder: a purchase (unsigned, or signed by any key) is rejected
        BillingManager manager = new BillingManager(game, ResUtil.getString("google_public_key"));
        assertFalse(manager.handlePurchase(new Purchase(data, signature)));
        // The same purchase passes once the manager has the matching key.
        assertTrue(new BillingManager(game, key).handlePurchase(new Purchase(data, signature)));
    }

    @Test
    public void googleApiClientIsBuiltOnceAndConnects() throws Exception {
        // Reset by reflection so that getGoogleApiClient builds a new client here.
        java.lang.reflect.Field built = GoogleApiService.class.getDeclaredField("googleApiClient");
        built.setAccessible(true);
        built.set(null, null); // static: another test may have built it
        List<String> heard = new ArrayList<>();
        GoogleApiService.setCallback(new GoogleApiService.Callback() {
            @Override
            public void onConnected(Bundle bundle) {
                heard.add("connected");
            }

            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                heard.add("failed");
            }
        });
        MyEngine.getEngine().init(game); // as any SDK call with an activity does
        GoogleApiClient client = GoogleApiService.getGoogleApiClient();
        // Both calls give the same object, so the client is built once.
        assertSame(client, GoogleApiService.getGoogleApiClient());
        // Runs the connection callbacks posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one "connected" and no "failed".
        assertEquals(Arrays.asList("connected"), heard);
        assertTrue(GoogleApiService.isGooglePlayServiceAvailable(game));
    }
}
