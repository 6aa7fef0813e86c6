/*
 * The shop data source: products and their categories, shelving, sorting, sharing, orders and
 * coupon write-off. Implemented by WriteOffModelImpl; each call returns the request unsubscribed.
 */
package app.product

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

/**
 * Every method gives an RxJava Observable of HttpResult whose type argument is the reply body. Any
 * marks replies whose body is typed no further.
 */
interface WriteOffModel {
    fun shelveProduct(shelve: Boolean, bean: ProductBean): Observable<HttpResult<ProductBean>>

    fun addProductCategory(name: String, remind: String?): Observable<HttpResult<Any>>

    fun hotSaleShare(clinicId: String, productId: Int, showPadding: String): Observable<HttpResult<ShareProductBean>>

    /**
     * Paging uses pageNo with pageSize, as the other list queries do; the reply is a ListResBean
     * of products.
     */
    fun getProductList(productType: Int, sortType: Int, sort: Int, productStatus: Int, pageNo: Int, pageSize: Int): Observable<HttpResult<ListResBean<ProductBean>>>

    /**
     * Takes the same parameters as getProductListByCategory, with order as the only nullable one.
     */
    fun getHotSale(subCategoryType: Int, categoryId: Int, mainCategoryType: Int, sortType: Int, order: Int?, pageNo: Int, pageSize: Int): Observable<HttpResult<ListResBean<ProductBean>>>

    fun getProductListByCategory(subCategoryType: Int, categoryId: Int, mainCategoryType: Int, sortType: Int, order: Int?, pageNo: Int, pageSize: Int): Observable<HttpResult<ListResBean<ProductBean>>>

    fun getProductCategoryListByType(type: Int): Observable<HttpResult<List<ProductCategory>>>

    fun deleteProductCategory(productCategoryId: Int): Observable<HttpResult<Any>>

    fun getProductDetail(productId: Int): Observable<HttpResult<ProductBean>>

    /**
     * Like pushProductShelve, sends a shelved product's id as a String together with the ids of
     * the patients to push it to.
     */
    fun pushOrderProduct(productShelveId: String, pushToPatientIdList: List<String>): Observable<HttpResult<Any>>

    /**
     * Unlike getShopOrderDetail, this also takes a status code and replies with an OrderListBean,
     * not an OrderBean.
     */
    fun getShopListOrderDetail(orderId: String, statusCode: Int): Observable<HttpResult<OrderListBean>>

    fun getShopOrderDetail(orderId: String): Observable<HttpResult<OrderBean>>

    /**
     * Takes the product id as a String, while setProductDelete, getProductDetail and the batch
     * calls take Int ids.
     */
    fun setProductRemove(id: String): Observable<HttpResult<Any>>

    fun getShopOrderStatistics(): Observable<HttpResult<OrderCountBean>>

    fun setProductDelete(id: Int): Observable<HttpResult<Any>>

    fun getProductCategoryRealList(): Observable<HttpResult<List<ProductCategory>>>

    /**
     * Takes a list of Int product ids; productBatchOff has the same shape.
     */
    fun productBatchOn(ids: List<Int>): Observable<HttpResult<Any>>

    fun getProductDetailById(productId: Int): Observable<HttpResult<ProductBean>>

    /**
     * The reply body is a single Int.
     */
    fun getProductId(productId: Int): Observable<HttpResult<Int>>

    fun productStatistics(): Observable<HttpResult<ProductStatusCount>>

    fun writeOffQrCountProduct(code: String): Observable<HttpResult<Any>>

    fun setProductAdd(bean: ProductBean): Observable<HttpResult<Any>>

    fun addProduct(bean: ProductBean): Observable<HttpResult<Any>>

    fun getShopOrderListStatistics(): Observable<HttpResult<OrderCountBean>>

    fun updateProductCategorySort(data: List<ProductCategory>): Observable<HttpResult<Any>>

    fun updateProductSort(data: List<ProductBean>): Observable<HttpResult<Any>>

    /**
     * Unlike writeOffQrCountProduct, which also takes only a code, this call takes a write-off
     * method as well and replies with an Int instead of Any.
     */
    fun writeOffShopOrderProduct(code: String, writeOffMethod: Int): Observable<HttpResult<Int>>

    fun queryShopOrderPagination(type: Int, pageNo: Int, pageSize: Int): Observable<HttpResult<ListResBean<OrderBean>>>

    /**
     * remind is nullable here, as in addProductCategory, and the category is named by its Int id.
     */
    fun updateProductCategory(id: Int, name: String, remind: String?): Observable<HttpResult<Any>>

    /**
     * Pages like queryShopOrderPagination, but its items are OrderListBean rather than OrderBean.
     */
    fun queryShopListOrderPagination(type: Int, pageNo: Int, pageSize: Int): Observable<HttpResult<ListResBean<OrderListBean>>>

    fun updateProduct(bean: ProductBean): Observable<HttpResult<Any>>

    fun productBatchOff(ids: List<Int>): Observable<HttpResult<Any>>

    fun pushProductShelve(productShelveId: String, pushToPatientIdList: List<String>): Observable<HttpResult<Any>>

    /**
     * Sends one category id together with the list of product ids.
     */
    fun productBatchCategory(categoryId: Int, productIdList: List<Int>): Observable<HttpResult<Any>>
}
