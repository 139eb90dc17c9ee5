/*
 * Checks and buys the single in-app product through one shared Play Billing client. Both
 * isPurchased and buyRemoveAdsProduct first await connect, which starts the client on the main
 * thread. isPurchased reads the owned purchases and acknowledges an unacknowledged one, while
 * buyRemoveAdsProduct fetches the product details and opens the Play purchase screen. Updates from
 * that screen reach the app only through the callback given to setPurchaseListener.
 */
package com.galravo.controller

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The one in-app product that removes the ads, through Play Billing. Without a Play Store the
 * connection fails and the product counts as not bought.
 */
@Singleton
class RemoveAdsProduct @Inject constructor(@ApplicationContext context: Context) {

    /**
     * Null until setPurchaseListener is called, so updates that arrive before then are dropped.
     */
    private var purchaseListener: (() -> Unit)? = null

    /**
     * The update callback ignores its result code and purchase list. The listener therefore runs
     * on every update, including cancelled or failed ones, and must look up the state itself, for
     * example by calling isPurchased.
     */
    private val client = BillingClient.newBuilder(context)
        .setListener { _, _ -> purchaseListener?.invoke() }
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    fun setPurchaseListener(listener: () -> Unit) {
        purchaseListener = listener
    }

    private suspend fun connect(): Boolean = withContext(Dispatchers.Main) {
        if (client.isReady) return@withContext true
        // Both setup callbacks can fire for one connection attempt. The isActive checks let only
        // the first one resume, so a later disconnect cannot resume a second time.
        suspendCancellableCoroutine { continuation ->
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(result: BillingResult) {
                    if (continuation.isActive) continuation.resume(result.responseCode == BillingClient.BillingResponseCode.OK)
                }

                override fun onBillingServiceDisconnected() {
                    if (continuation.isActive) continuation.resume(false)
                }
            })
        }
    }

    suspend fun isPurchased(): Boolean {
        if (!connect()) return false
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        // A failed query counts as no purchases rather than as an error, so isPurchased then
        // returns false.
        val purchases = suspendCancellableCoroutine { continuation ->
            client.queryPurchasesAsync(params) { result, list ->
                continuation.resume(if (result.responseCode == BillingClient.BillingResponseCode.OK) list else emptyList())
            }
        }
        // Only a completed purchase of PRODUCT_ID counts, so a pending one gives false until it
        // completes.
        val purchase = purchases.firstOrNull {
            PRODUCT_ID in it.products && it.purchaseState == Purchase.PurchaseState.PURCHASED
        } ?: return false
        // The acknowledgement is sent without waiting and its result is ignored, so true is
        // returned either way.
        if (!purchase.isAcknowledged) {
            client.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            ) {}
        }
        return true
    }

    suspend fun buyRemoveAdsProduct(activity: Activity) {
        if (!connect()) return
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(PRODUCT_ID)
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build()
        // An empty details list gives null and ends the call without showing anything. The
        // response code is not checked.
        val details = suspendCancellableCoroutine<ProductDetails?> { continuation ->
            client.queryProductDetailsAsync(params) { _, list -> continuation.resume(list.firstOrNull()) }
        } ?: return
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())
            )
            .build()
        // launchBillingFlow has to run on the UI thread, so the call switches back to Main after
        // the suspended query.
        withContext(Dispatchers.Main) { client.launchBillingFlow(activity, flowParams) }
    }

    companion object {
        const val PRODUCT_ID = "remove_ads"
    }
}
