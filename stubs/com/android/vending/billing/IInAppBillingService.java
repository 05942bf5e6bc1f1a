/*
 * Stand-in for Google Play's In-app Billing v3 service interface (an AIDL file that is not served by any
 * registry). Stub.asInterface hands back the binder itself when it is a service (a test's own), and
 * otherwise a store that answers unpaid: it describes the products that are asked for, owns none of
 * them, and never completes a buy. Only a test's own Stub can report a purchase.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public interface IInAppBillingService extends IInterface {

    int BILLING_RESPONSE_RESULT_OK = 0;
    int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        /**
         * The generated AIDL Stub returns null for a null binder and wraps any other foreign
         * binder in a proxy to the service. This stub instead answers both with a fresh local
         * Stub.
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj instanceof IInAppBillingService) {
                return (IInAppBillingService) obj;
            }
            return new Stub() {
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** Describes each asked-for product by its id. */
        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
            ArrayList<String> details = new ArrayList<String>();
            ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (ids != null) {
                for (String id : ids) {
                    // The price is left empty, whereas the store's details carry a formatted
                    // price.
                    details.add("{\"productId\":\"" + id + "\",\"type\":\"" + type + "\",\"title\":\"" + id
                            + "\",\"description\":\"" + id + "\",\"price\":\"\"}");
                }
            }
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            reply.putStringArrayList("DETAILS_LIST", details);
            return reply;
        }

        /** Unpaid: no buy can be started. */
        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
            return reply;
        }

        /** Unpaid: nothing is owned. */
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
            reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return reply;
        }
    }
}
