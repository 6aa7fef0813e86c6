/*
 * Turns shop operations (shelving products, managing categories, adding and editing products,
 * reordering, order queries, pushing to patients and coupon write-off) into JSON request bodies
 * for the shop service. Every method builds a fresh JSONObject from its arguments and passes it to
 * the inherited createBody. It then calls the matching endpoint on the service from
 * ServiceProvider and composes the result with SchedulerTransformers.ioMain(). No state is kept
 * between calls, so the methods can be called in any order. A JSONException while filling the body
 * is only logged, and the request is still sent with whatever keys were written before the
 * failure.
 */
package app.product

import basemodule.JsonRequestBuilder
import com.taltevan.base.entity.HttpResult
import com.taltevan.common.AppConfig
import com.taltevan.common.entity.res.ListResBean
import com.taltevan.working.entity.OrderBean
import com.taltevan.working.entity.OrderCountBean
import com.taltevan.working.entity.OrderListBean
import com.taltevan.working.entity.ProductBean
import com.taltevan.working.entity.ProductCategory
import com.taltevan.working.entity.ProductStatusCount
import com.taltevan.working.entity.ShareProductBean
import com.taltevan.working.net.ServiceProvider
import app.date.Logger
import http.rx.SchedulerTransformers
import io.reactivex.rxjava3.core.Observable
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements WriteOffModel and extends JsonRequestBuilder for its createBody. Each override
 * returns the service Observable directly, and the `!!` on getShopService() means a null service
 * throws NullPointerException at call time instead of surfacing through the Observable.
 */
class WriteOffModelImpl : JsonRequestBuilder(), WriteOffModel {
    override fun shelveProduct(shelve: Boolean, bean: ProductBean): Observable<HttpResult<ProductBean>> {
        val jsonObject = JSONObject()
        try {
            //商品id
            jsonObject.put("productId", bean.id)
            jsonObject.put("productType", bean.productType)
            // true maps to productStatus 2 (on shelf) and false to 3 (off shelf); productId and
            // productType are copied unchanged from the bean.
            if (shelve) {
                //上架
                jsonObject.put("productStatus", 2)
            } else {
                //下架
                jsonObject.put("productStatus", 3)
            }
        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.setProductShelve(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }


    override fun addProductCategory(name: String, remind: String?): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("name", name)
            // org.json removes a key when it is put with null, so a null remind leaves description
            // out of the body instead of sending a JSON null.
            jsonObject.put("description", remind)
        } catch (e: JSONException) {
            e.message?.let { Logger.logUtils2.logError(it) }
        }
        return ServiceProvider.shopService.addProductCategory(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * clinicId comes from the caller here, unlike getProductId, which reads it from AppConfig;
     * showPadding is passed through as a string.
     */
    override fun hotSaleShare(
        clinicId: String,
        productId: Int,
        showPadding: String,
    ): Observable<HttpResult<ShareProductBean>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("clinicId", clinicId)
            jsonObject.put("productId", productId)
            jsonObject.put("showPadding", showPadding)
        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.hotSaleShare(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }


    override fun getProductList(
        productType: Int,
        sortType: Int,
        sort: Int,
        productStatus: Int,
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<ListResBean<ProductBean>>> {
        val jsonObject = JSONObject()
        try {


            // All six arguments are always written, zeros included; pageNo and pageSize are not
            // checked, so page numbering is whatever the caller uses.
            jsonObject.put("productType", productType)
            jsonObject.put("sortType", sortType)

            jsonObject.put("sort", sort)
            jsonObject.put("productStatus", productStatus)

            jsonObject.put("pageNo", pageNo)
            jsonObject.put("pageSize", pageSize)
        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.getProductList(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getHotSale(
        subCategoryType: Int,
        categoryId: Int,
        mainCategoryType: Int,
        sortType: Int,
        order: Int?,
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<ListResBean<ProductBean>>> {
        // Builds exactly the same body as getProductListByCategory; only the endpoint called
        // differs.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("subCategoryType", subCategoryType)
            jsonObject.put("categoryId", categoryId)
            jsonObject.put("mainCategoryType", mainCategoryType)
            jsonObject.put("sortType", sortType)
            // The parameter order is sent under the key orderType; when it is null, put removes
            // the key, so the body carries no ordering field at all.
            jsonObject.put("orderType", order)


            jsonObject.put("pageNo", pageNo)
            jsonObject.put("pageSize", pageSize)
        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.getHotSale(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())

    }

    override fun getProductListByCategory(
        subCategoryType: Int,
        categoryId: Int,
        mainCategoryType: Int,
        sortType: Int,
        order: Int?,
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<ListResBean<ProductBean>>> {
        // Same keys and null handling as getHotSale, e.g. order = null with pageNo 1 and pageSize
        // 20 yields subCategoryType, categoryId, mainCategoryType, sortType, pageNo and pageSize
        // but no orderType.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("subCategoryType", subCategoryType)
            jsonObject.put("categoryId", categoryId)
            jsonObject.put("mainCategoryType", mainCategoryType)
            jsonObject.put("sortType", sortType)
            jsonObject.put("orderType", order)


            jsonObject.put("pageNo", pageNo)
            jsonObject.put("pageSize", pageSize)
        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.getProductListByCategory(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())

    }


    override fun getProductCategoryListByType(type: Int): Observable<HttpResult<List<ProductCategory>>> {
        val jsonObject = JSONObject()
        try {
            // The single argument is sent as mainCategoryType, the same key the category list
            // queries use.
            jsonObject.put("mainCategoryType", type)
        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.getProductCategoryListByType(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun deleteProductCategory(productCategoryId: Int): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            // The category is addressed by the key id, not categoryId.
            jsonObject.put("id", productCategoryId)
        } catch (e: JSONException) {
            e.message?.let { Logger.logUtils2.logError(it) }
        }
        return ServiceProvider.shopService.deleteProductCategory(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getProductDetail(productId: Int): Observable<HttpResult<ProductBean>> {
        val jsonObject = JSONObject()
        try {
            // Sends the product under productId, whereas getProductDetailById sends the same kind
            // of Int under id to a different endpoint.
            jsonObject.put("productId", productId)
        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.getProductDetail(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }


    override fun pushOrderProduct(
        productShelveId: String,
        pushToPatientIdList: List<String>
    ): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("productShelveId", productShelveId)
            // Patient ids are copied in list order with duplicates kept; an empty list still sends
            // pushToPatientIdList as an empty array.
            val array = JSONArray()
            for (item in pushToPatientIdList) {
                array.put(item)
            }

            jsonObject.put("pushToPatientIdList", array)
        } catch (e: JSONException) {
            e.message?.let { Logger.logUtils2.logError(it) }
        }
        return ServiceProvider.shopService.pushOrderProduct(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getShopListOrderDetail(
        orderId: String,
        statusCode: Int
    ): Observable<HttpResult<OrderListBean>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("orderId", orderId)
            // statusCode travels under the key status alongside the order id.
            jsonObject.put("status", statusCode)
        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.getShopListOrderDetail(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getShopOrderDetail(orderId: String): Observable<HttpResult<OrderBean>> {
        val jsonObject = JSONObject()
        try {
            // The argument is renamed to shopOrderId in the body.
            jsonObject.put("shopOrderId", orderId)
        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.getShopOrderDetail(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun setProductRemove(id: String): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            // The String id is sent as a JSON string under productId, while setProductDelete sends
            // an Int under id.
            jsonObject.put("productId", id)
        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.setProductRemove(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getShopOrderStatistics(): Observable<HttpResult<OrderCountBean>> {
        // Takes no parameters, so the body is an empty JSON object, {}; the other statistics and
        // real-list calls do the same.
        return ServiceProvider.shopService.getShopOrderStatistics(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun setProductDelete(id: Int): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("id", id)
        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.setProductDelete(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getProductCategoryRealList(): Observable<HttpResult<List<ProductCategory>>> {
        return ServiceProvider.shopService.getProductCategoryRealList(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun productBatchOn(ids: List<Int>): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            // Ids keep their order and duplicates; an empty list sends productIdList as [].
            // productBatchOff builds the same body for its own endpoint.
            val array = JSONArray()
            for (item in ids) {
                array.put(item)
            }
            jsonObject.put("productIdList", array)
        } catch (e: JSONException) {
            e.message?.let { Logger.logUtils2.logError(it) }
        }
        return ServiceProvider.shopService.productBatchOn(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getProductDetailById(productId: Int): Observable<HttpResult<ProductBean>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("id", productId)
        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.getProductDetailById(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getProductId(productId: Int): Observable<HttpResult<Int>> {
        val jsonObject = JSONObject()
        try {
            // clinicId is read from AppConfig each time the body is built rather than passed in,
            // so it reflects the clinic current at call time.
            jsonObject.put("clinicId", AppConfig.clinicId)
            jsonObject.put("productId", productId)
        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.getProductId(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun productStatistics(): Observable<HttpResult<ProductStatusCount>> {
        return ServiceProvider.shopService.productStatistics(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun writeOffQrCountProduct(code: String): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            // The code is sent as one string, whereas writeOffShopOrderProduct splits its code
            // into a list.
            jsonObject.put("code", code)
        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.writeOffQrCountProduct(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * Sends a narrower field set than addProduct and updateProduct: no categoryId, stockCount,
     * productSpec or purchase-limitation keys.
     */
    override fun setProductAdd(bean: ProductBean): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            // id is written only when non-null, so a bean without an id produces a body with no id
            // key; other null fields are also dropped by put.
            bean.id?.let {
                jsonObject.put("id", it)
            }

            jsonObject.put("name", bean.name)
            jsonObject.put("content", bean.content)
            jsonObject.put("price", bean.price)
            jsonObject.put("crossPrice", bean.crossPrice)


            jsonObject.put("pic", bean.pic)
            jsonObject.put("introduce", bean.introduce)
            jsonObject.put("remind", bean.remind)
            jsonObject.put("shelveStatus", bean.shelveStatus)


        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.setProductAdd(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun addProduct(bean: ProductBean): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {


            jsonObject.put("name", bean.name)
            jsonObject.put("content", bean.content)
            jsonObject.put("price", bean.price)
            jsonObject.put("crossPrice", bean.crossPrice)
            // stockCount is omitted when null, so the body never carries an explicit null for it.
            if (bean.stockCount != null) jsonObject.put("stockCount", bean.stockCount)
            jsonObject.put("categoryId", bean.categoryId)
            // Blank specs such as "  " are left out as well as null ones.
            if (!bean.productSpec.isNullOrBlank()) jsonObject.put("productSpec", bean.productSpec)
            jsonObject.put("pic", bean.pic)
            jsonObject.put("introduce", bean.introduce)
            jsonObject.put("remind", bean.remind)
            jsonObject.put("shelveStatus", bean.shelveStatus)

            // purchaseLimitationFlag is always written, but purchaseLimitationCount only when
            // isLimitationCount is true.
            jsonObject.put("purchaseLimitationFlag", bean.purchaseLimitationFlag)
            if (bean.isLimitationCount) jsonObject.put(
                "purchaseLimitationCount",
                bean.purchaseLimitationCount
            )


        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.addProduct(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun getShopOrderListStatistics(): Observable<HttpResult<OrderCountBean>> {
        return ServiceProvider.shopService
            .getShopOrderListStatistics(createBody(JSONObject()))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun updateProductCategorySort(data: List<ProductCategory>): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            val array = JSONArray()
            // sort is the zero-based position in the list, so callers pass categories in their new
            // display order: [A(id 7), B(id 3)] becomes [{sort:0, categoryId:7}, {sort:1,
            // categoryId:3}].
            for ((index, item) in data.withIndex()) {
                array.put(JSONObject().also { it ->
                    it.put("sort", index)
                    it.put("categoryId", item.id)
                })
            }
            jsonObject.put("productCategorySortObjectList", array)
        } catch (e: JSONException) {
            e.message?.let { Logger.logUtils2.logError(it) }
        }
        return ServiceProvider.shopService.updateProductCategorySort(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun updateProductSort(data: List<ProductBean>): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            val array = JSONArray()
            // Same indexing as updateProductCategorySort but keyed productId; a product whose id
            // is null gives an entry holding only sort, because put drops the null.
            for ((index, item) in data.withIndex()) {
                array.put(JSONObject().also { it ->
                    it.put("sort", index)
                    it.put("productId", item.id)
                })
            }
            jsonObject.put("productSortObjectList", array)
        } catch (e: JSONException) {
            e.message?.let { Logger.logUtils2.logError(it) }
        }
        return ServiceProvider.shopService.updateProductSort(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun writeOffShopOrderProduct(
        code: String,
        writeOffMethod: Int
    ): Observable<HttpResult<Int>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("writeOffMethod", writeOffMethod)
            // comma-separated coupon codes
            val split = code.split(",")
            val array = JSONArray()
            split.forEach {
                array.put(it)
            }

            jsonObject.put("couponCodeList", array)
        } catch (e: JSONException) {
            e.message?.let { Logger.logUtils2.logError(it) }
        }
        return ServiceProvider.shopService.writeOffShopOrderProduct(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * Same body as queryShopListOrderPagination; the two differ only in endpoint and in the
     * element type of the returned page.
     */
    override fun queryShopOrderPagination(
        type: Int,
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<ListResBean<OrderBean>>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("type", type)
            jsonObject.put("pageNo", pageNo)
            jsonObject.put("pageSize", pageSize)
        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.queryShopOrderPagination(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun updateProductCategory(
        id: Int,
        name: String,
        remind: String?
    ): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("id", id)
            jsonObject.put("name", name)
            // As in addProductCategory, a null remind drops description from the body instead of
            // sending null.
            jsonObject.put("description", remind)
        } catch (e: JSONException) {
            e.message?.let { Logger.logUtils2.logError(it) }
        }
        return ServiceProvider.shopService.updateProductCategory(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun queryShopListOrderPagination(
        type: Int,
        pageNo: Int,
        pageSize: Int
    ): Observable<HttpResult<ListResBean<OrderListBean>>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("type", type)
            jsonObject.put("pageNo", pageNo)
            jsonObject.put("pageSize", pageSize)
        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.queryShopListOrderPagination(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * Builds the addProduct body plus id when the bean has one; with a null id the two bodies are
     * identical and differ only in endpoint.
     */
    override fun updateProduct(bean: ProductBean): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            bean.id?.let {
                jsonObject.put("id", it)
            }

            jsonObject.put("name", bean.name)
            jsonObject.put("content", bean.content)
            jsonObject.put("price", bean.price)
            jsonObject.put("crossPrice", bean.crossPrice)
            if (bean.stockCount != null) jsonObject.put("stockCount", bean.stockCount)
            jsonObject.put("categoryId", bean.categoryId)
            if (!bean.productSpec.isNullOrBlank()) jsonObject.put("productSpec", bean.productSpec)
            jsonObject.put("pic", bean.pic)
            jsonObject.put("introduce", bean.introduce)
            jsonObject.put("remind", bean.remind)
            jsonObject.put("shelveStatus", bean.shelveStatus)

            jsonObject.put("purchaseLimitationFlag", bean.purchaseLimitationFlag)
            if (bean.isLimitationCount) jsonObject.put(
                "purchaseLimitationCount",
                bean.purchaseLimitationCount
            )
        } catch (e: JSONException) {
            Logger.logUtils2.logError(e.message!!)
        }
        return ServiceProvider.shopService.updateProduct(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    /**
     * Same productIdList body as productBatchOn, sent to a different endpoint.
     */
    override fun productBatchOff(ids: List<Int>): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            val array = JSONArray()
            for (item in ids) {
                array.put(item)
            }
            jsonObject.put("productIdList", array)
        } catch (e: JSONException) {
            e.message?.let { Logger.logUtils2.logError(it) }
        }
        return ServiceProvider.shopService.productBatchOff(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun pushProductShelve(
        productShelveId: String,
        pushToPatientIdList: List<String>
    ): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("productShelveId", productShelveId)
            val array = JSONArray()
            for (item in pushToPatientIdList) {
                array.put(item)
            }
            jsonObject.put("pushToPatientIdList", array)
        } catch (e: JSONException) {
            e.message?.let { Logger.logUtils2.logError(it) }
        }
        // Calls the pushOrderProduct endpoint with the same body pushOrderProduct builds, so both
        // methods send identical requests.
        return ServiceProvider.shopService.pushOrderProduct(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }

    override fun productBatchCategory(
        categoryId: Int,
        productIdList: List<Int>
    ): Observable<HttpResult<Any>> {
        val jsonObject = JSONObject()
        try {
            // categoryId is the target for every id in productIdList; the ids are copied in order
            // with duplicates kept.
            jsonObject.put("categoryId", categoryId)
            val array = JSONArray()
            for (item in productIdList) {
                array.put(item)
            }
            jsonObject.put("productIdList", array)
        } catch (e: JSONException) {
            e.message?.let { Logger.logUtils2.logError(it) }
        }
        return ServiceProvider.shopService.productBatchCategory(createBody(jsonObject))
            .compose(SchedulerTransformers.ioMain())
    }
}
