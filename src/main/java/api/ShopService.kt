/*
 * Retrofit interface of the shop endpoints: products and their categories, hot sales, orders, write-offs and statistics. Every call is a POST of the JSON body made by
 * JsonRequestBuilder to "shop/<action>.do"; the reply is the HttpResult envelope.
 */
package api

import com.taltevan.base.entity.HttpResult
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.working.entity.OrderBean
import com.taltevan.working.entity.OrderCountBean
import com.taltevan.working.entity.OrderListBean
import com.taltevan.working.entity.ProductBean
import com.taltevan.working.entity.ProductCategory
import com.taltevan.working.entity.ProductStatusCount
import com.taltevan.working.entity.ShareProductBean
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit implements each declaration as a POST of the unchanged RequestBody to a path under the
 * base URL's path, made when the returned Observable is subscribed. The return type, read whole by
 * reflection, is what the converter decodes into. Several endpoints share one result class:
 * getProductList, getHotSale and getProductListByCategory all decode into
 * ListResBean<ProductBean>, so changing that class changes all three. Most mutating calls declare
 * Any and leave their payload untyped.
 */
interface ShopService {
    /**
     * Unlike the other product state changes here, which declare Any, this one decodes the reply
     * into a ProductBean.
     */
    @POST("shop/setProductShelve.do")
    fun setProductShelve(@Body body: RequestBody): Observable<HttpResult<ProductBean>>

    @POST("shop/addProductCategory.do")
    fun addProductCategory(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("shop/hotSaleShare.do")
    fun hotSaleShare(@Body body: RequestBody): Observable<HttpResult<ShareProductBean>>

    /**
     * The page wrapper and its ProductBean elements are both taken from this signature, so the
     * nested type survives erasure.
     */
    @POST("shop/getProductList.do")
    fun getProductList(@Body body: RequestBody): Observable<HttpResult<ListResBean<ProductBean>>>

    @POST("shop/getHotSale.do")
    fun getHotSale(@Body body: RequestBody): Observable<HttpResult<ListResBean<ProductBean>>>

    @POST("shop/getProductListByCategory.do")
    fun getProductListByCategory(@Body body: RequestBody): Observable<HttpResult<ListResBean<ProductBean>>>

    /**
     * List is a Kotlin read-only interface type, so the converter chooses the concrete class and
     * callers get a List they cannot modify.
     */
    @POST("shop/getProductCategoryListByType.do")
    fun getProductCategoryListByType(@Body body: RequestBody): Observable<HttpResult<List<ProductCategory>>>

    @POST("shop/deleteProductCategory.do")
    fun deleteProductCategory(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * getProductDetail, getProductDetailById and setProductShelve all decode into ProductBean, so
     * a field added to that class is filled from all three replies.
     */
    @POST("shop/getProductDetail.do")
    fun getProductDetail(@Body body: RequestBody): Observable<HttpResult<ProductBean>>

    @POST("shop/pushOrderProduct.do")
    fun pushOrderProduct(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * This call decodes into OrderListBean and getShopOrderDetail into OrderBean, and
     * queryShopListOrderPagination and queryShopOrderPagination split the same way inside
     * ListResBean.
     */
    @POST("shop/getShopListOrderDetail.do")
    fun getShopListOrderDetail(@Body body: RequestBody): Observable<HttpResult<OrderListBean>>

    @POST("shop/getShopOrderDetail.do")
    fun getShopOrderDetail(@Body body: RequestBody): Observable<HttpResult<OrderBean>>

    @POST("shop/setProductRemove.do")
    fun setProductRemove(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("shop/getShopOrderStatistics.do")
    fun getShopOrderStatistics(@Body body: RequestBody): Observable<HttpResult<OrderCountBean>>

    @POST("shop/setProductDelete.do")
    fun setProductDelete(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("shop/getProductCategoryRealList.do")
    fun getProductCategoryRealList(@Body body: RequestBody): Observable<HttpResult<List<ProductCategory>>>

    @POST("shop/productBatchOn.do")
    fun productBatchOn(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("shop/getProductDetailById.do")
    fun getProductDetailById(@Body body: RequestBody): Observable<HttpResult<ProductBean>>

    /**
     * The id comes back as a boxed Int, since it is a type argument.
     */
    @POST("shop/getProductId.do")
    fun getProductId(@Body body: RequestBody): Observable<HttpResult<Int>>

    @POST("shop/productStatistics.do")
    fun productStatistics(@Body body: RequestBody): Observable<HttpResult<ProductStatusCount>>

    /**
     * This write-off declares Any, while writeOffShopOrderProduct declares Int, so only that one
     * gives callers a number.
     */
    @POST("shop/writeOffQrCountProduct.do")
    fun writeOffQrCountProduct(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("shop/setProductAdd.do")
    fun setProductAdd(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("shop/addProduct.do")
    fun addProduct(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * This call decodes into OrderCountBean, the same class as getShopOrderStatistics.
     */
    @POST("shop/getShopOrderListStatistics.do")
    fun getShopOrderListStatistics(@Body body: RequestBody): Observable<HttpResult<OrderCountBean>>

    /**
     * The order values travel inside the RequestBody; this interface does not build or check them.
     */
    @POST("shop/updateProductCategorySort.do")
    fun updateProductCategorySort(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("shop/updateProductSort.do")
    fun updateProductSort(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("shop/writeOffShopOrderProduct.do")
    fun writeOffShopOrderProduct(@Body body: RequestBody): Observable<HttpResult<Int>>

    @POST("shop/queryShopOrderPagination.do")
    fun queryShopOrderPagination(@Body body: RequestBody): Observable<HttpResult<ListResBean<OrderBean>>>

    @POST("shop/updateProductCategory.do")
    fun updateProductCategory(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("shop/queryShopListOrderPagination.do")
    fun queryShopListOrderPagination(@Body body: RequestBody): Observable<HttpResult<ListResBean<OrderListBean>>>

    @POST("shop/updateProduct.do")
    fun updateProduct(@Body body: RequestBody): Observable<HttpResult<Any>>

    @POST("shop/productBatchOff.do")
    fun productBatchOff(@Body body: RequestBody): Observable<HttpResult<Any>>

    /**
     * productBatchOn, productBatchOff and this call all send their product selection in the body
     * and declare an untyped Any result.
     */
    @POST("shop/productBatchCategory.do")
    fun productBatchCategory(@Body body: RequestBody): Observable<HttpResult<Any>>
}
