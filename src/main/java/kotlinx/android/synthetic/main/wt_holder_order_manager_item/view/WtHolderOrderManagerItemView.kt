/*
 * Views of layout wt_holder_order_manager_item by id under a row view, in the way the Kotlin
 * synthetic-views plugin gave them (each a findViewById on the view).
 */
package kotlinx.android.synthetic.main.wt_holder_order_manager_item.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.taltevan.common.widgets.CircleImageView
import com.taltevan.working.R

/**
 * These extend View, not Activity. findViewById searches the given view and its descendants, so
 * reading them on one row's item view returns only that row's children. Each read repeats the
 * search, so a holder that binds often can keep the results in fields.
 */
val View.wt_holder_order_manager_item_img_head: CircleImageView
    get() = findViewById(R.id.wt_holder_order_manager_item_img_head)

val View.wt_holder_order_manager_item_tv_patient_name: TextView
    get() = findViewById(R.id.wt_holder_order_manager_item_tv_patient_name)

/**
 * The head image is a CircleImageView from the common widgets package, while this one is a plain
 * ImageView. Each id must hold a view of its declared class, or reading it fails the cast.
 */
val View.wt_holder_order_manager_item_img_pic: ImageView
    get() = findViewById(R.id.wt_holder_order_manager_item_img_pic)

val View.wt_holder_order_manager_item_tv_name: TextView
    get() = findViewById(R.id.wt_holder_order_manager_item_tv_name)

val View.wt_holder_order_manager_item_tv_price: TextView
    get() = findViewById(R.id.wt_holder_order_manager_item_tv_price)

val View.wt_holder_order_manager_item_tv_count: TextView
    get() = findViewById(R.id.wt_holder_order_manager_item_tv_count)

val View.wt_holder_order_manager_item_tv_time: TextView
    get() = findViewById(R.id.wt_holder_order_manager_item_tv_time)

val View.wt_holder_order_manager_item_tv_status: TextView
    get() = findViewById(R.id.wt_holder_order_manager_item_tv_status)
