/*
 * Views of layout wt_activity_add_product by id, in the way the Kotlin synthetic-views plugin
 * gave them (each a findViewById on the activity).
 */
package kotlinx.android.synthetic.main.wt_activity_add_product

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.taltevan.common.widgets.TitleTextBarView
import com.taltevan.working.R

/**
 * Each property below runs findViewById on every read instead of keeping the view, so it must be
 * read only after setContentView has set this layout. The lookup searches only the activity's
 * current views. The result is cast to the declared type, so a view of another class under the
 * same id fails with a ClassCastException when read.
 */
val Activity.wt_act_add_product_title_bar: TitleTextBarView
    get() = findViewById(R.id.wt_act_add_product_title_bar)

/**
 * The property and the id share one name, so renaming the id in the layout means renaming this
 * property and every place that reads it.
 */
val Activity.wt_act_add_product_name: EditText
    get() = findViewById(R.id.wt_act_add_product_name)

val Activity.wt_act_add_product_name_help: ImageView
    get() = findViewById(R.id.wt_act_add_product_name_help)

/**
 * The container and the TextView inside it have separate ids, so each lookup returns only its own
 * view, and a listener set on the container is not set on the child.
 */
val Activity.wt_act_add_product_content_layout: LinearLayout
    get() = findViewById(R.id.wt_act_add_product_content_layout)

val Activity.wt_act_add_product_content: TextView
    get() = findViewById(R.id.wt_act_add_product_content)

val Activity.wt_act_add_product_content_help: ImageView
    get() = findViewById(R.id.wt_act_add_product_content_help)

val Activity.wt_act_add_product_img_cover_tip: TextView
    get() = findViewById(R.id.wt_act_add_product_img_cover_tip)

val Activity.wt_act_add_product_img_cover_add_help: ImageView
    get() = findViewById(R.id.wt_act_add_product_img_cover_add_help)

/**
 * This layout has two RecyclerView properties, each found by its own id, so an adapter or layout
 * manager set through one has no effect on the other.
 */
val Activity.wt_act_add_product_img_cover_recycler: RecyclerView
    get() = findViewById(R.id.wt_act_add_product_img_cover_recycler)

val Activity.wt_act_add_product_img_cover_add: ImageView
    get() = findViewById(R.id.wt_act_add_product_img_cover_add)

val Activity.wt_act_add_product_img_intro_recycler: RecyclerView
    get() = findViewById(R.id.wt_act_add_product_img_intro_recycler)

val Activity.wt_act_add_product_img_intro_add: ImageView
    get() = findViewById(R.id.wt_act_add_product_img_intro_add)

/**
 * Like every EditText here, the getter only finds the view; any parsing, range check or handling
 * of empty text is left to the code that reads it.
 */
val Activity.wt_act_add_product_price: EditText
    get() = findViewById(R.id.wt_act_add_product_price)

val Activity.wt_act_add_product_price_help: ImageView
    get() = findViewById(R.id.wt_act_add_product_price_help)

val Activity.wt_act_add_product_price_cross: EditText
    get() = findViewById(R.id.wt_act_add_product_price_cross)

val Activity.wt_act_add_product_price_cross_help: ImageView
    get() = findViewById(R.id.wt_act_add_product_price_cross_help)

val Activity.wt_act_add_product_unit: EditText
    get() = findViewById(R.id.wt_act_add_product_unit)

val Activity.wt_act_add_product_unit_help: ImageView
    get() = findViewById(R.id.wt_act_add_product_unit_help)

val Activity.wt_act_add_product_stock_num: EditText
    get() = findViewById(R.id.wt_act_add_product_stock_num)

val Activity.wt_act_add_product_stock_help: ImageView
    get() = findViewById(R.id.wt_act_add_product_stock_help)

val Activity.wt_act_add_product_category_layout: LinearLayout
    get() = findViewById(R.id.wt_act_add_product_category_layout)

val Activity.wt_act_add_product_category: TextView
    get() = findViewById(R.id.wt_act_add_product_category)

val Activity.wt_act_add_product_limit_layout: LinearLayout
    get() = findViewById(R.id.wt_act_add_product_limit_layout)

/**
 * An ImageView has no checked state of its own, so any on or off state linked to this view has to
 * be kept outside it.
 */
val Activity.wt_act_add_product_limit_btn: ImageView
    get() = findViewById(R.id.wt_act_add_product_limit_btn)

val Activity.wt_act_add_product_limit: EditText
    get() = findViewById(R.id.wt_act_add_product_limit)

val Activity.wt_act_add_product_point_layout: LinearLayout
    get() = findViewById(R.id.wt_act_add_product_point_layout)

val Activity.wt_act_add_product_point: TextView
    get() = findViewById(R.id.wt_act_add_product_point)

val Activity.wt_act_add_product_point_help: ImageView
    get() = findViewById(R.id.wt_act_add_product_point_help)

/**
 * Both save actions are TextViews, not Buttons, and are found the same way; they differ only in
 * id, so each one needs its own click listener.
 */
val Activity.wt_act_add_product_save_btn: TextView
    get() = findViewById(R.id.wt_act_add_product_save_btn)

val Activity.wt_act_add_product_save_up_btn: TextView
    get() = findViewById(R.id.wt_act_add_product_save_up_btn)
