/*
 * Generic RecyclerView adapter that maps each item to a layout by view type, inflates that layout
 * and builds the holder by reflection from the subclass's BViewHolder type argument. Subclasses
 * bind items in convert. Layouts live in a SparseArray keyed by view type, and key -1 is the
 * fallback for every type. Items that implement ItemCounter choose their view type through getViewType.
 */
package com.taltevan.common.recyclerviewlib

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType

/**
 * 通用Adapter
 */
abstract class BaseAdapter<T, VH : BViewHolder>(
        data: List<T>?,
        @LayoutRes layoutResId: Int?
) : RecyclerView.Adapter<VH>() {

    /**
     * A null list passed in becomes an empty list in init, so the item count is 0 instead of
     * failing.
     */
    private var mData: List<T>? = null
    private val layoutResIds: SparseArray<Int> by lazy { SparseArray<Int>() }

    override fun getItemCount(): Int {
        return if (mData == null) 0 else mData?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Items that are not ItemCounter get the default type 0 from the superclass. The layout
        // lookup then resolves 0 through the fallback key unless 0 was registered.
        if (mData != null && mData!!.size > 0 && (mData!![position]) != null && mData!![position] is ItemCounter) {
            return (mData!![position] as ItemCounter).getViewType()
        }
        return super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (mData != null && position < mData!!.size) {
            convert(holder, mData!![position]!!)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VH {
        val resLayout: Int = getLayoutResId(viewType)
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        val view: View = layoutInflater.inflate(resLayout, viewGroup, false)
        return createViewHolder(view)
    }

    abstract fun convert(viewHolder: VH, item: T)

    private fun createViewHolder(view: View): VH {
        //泛型实例化
        var cls: Class<*>? = javaClass
        var holderClass: Class<*>? = null
        // Walks up from the runtime class until a generic superclass names a BViewHolder subclass.
        // For example, MyAdapter : BaseAdapter<Foo, MyHolder> yields MyHolder on the first step.
        while (holderClass == null && null != cls) {
            holderClass = getInstancedGenericKClass(cls)
            cls = cls.superclass
        }

        val holder = createGenericKInstance(holderClass!!, view)
        // 反射创建失败时使用默认的 ViewHolder
        return holder ?: ViewHolderImp(view) as VH
    }

    @SuppressWarnings("unchecked")
    private fun createGenericKInstance(holderClass: Class<*>, view: View): VH? {
        return try {
            // A Kotlin inner holder class is a non-static member class, so its constructor takes
            // the enclosing instance first. This adapter is therefore passed in before the view.
            if (holderClass.isMemberClass && !Modifier.isStatic(holderClass.modifiers)) {
                val constructor = holderClass.getDeclaredConstructor(this::class.java, View::class.java)
                constructor.isAccessible = true
                constructor.newInstance(this, view) as VH
            } else {
                val constructor = holderClass.getDeclaredConstructor(View::class.java)
                constructor.isAccessible = true
                constructor.newInstance(view) as VH
            }
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            null
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            null
        } catch (e: InstantiationException) {
            e.printStackTrace()
            null
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
            null
        }
    }

    private fun getInstancedGenericKClass(cls: Class<*>): Class<*>? {
        val type = cls.genericSuperclass
        if (type is ParameterizedType) {
            val types = type.actualTypeArguments
            for (temp in types) {
                if (temp is Class<*>) {
                    if (BViewHolder::class.java.isAssignableFrom(temp)){
                        return temp
                    }
                }
            }
        }
        return null
    }

    //获取多布局layout
    private fun getLayoutResId(viewType: Int): Int {
        if (layoutResIds != null) {
            // For example, if only -1 is registered, viewType 2 reads the default 0, so the layout
            // registered under -1 is used.
            var layoutResId = layoutResIds[viewType, 0]
            if (layoutResId != null && layoutResId == 0) {
                layoutResId = layoutResIds[Adapter_ALL_CHAIN, 0]
            }
            return layoutResId
        }
        return 0
    }

    //设置多布局
    fun setLayoutResId(viewType: Int, @LayoutRes layoutResId: Int?) {
        // This registers or replaces the layout for one view type. Call it before the adapter
        // creates views.
        layoutResIds.put(viewType, layoutResId)
    }

    init {
        this.mData = if (data == null) ArrayList() else data

        //单布局
        if (layoutResId == null || layoutResId != 0) {
            setLayoutResId(Adapter_ALL_CHAIN, layoutResId)
        }
    }

    constructor(data: List<T>?) : this(data, 0)

    companion object {
        private const val Adapter_ALL_CHAIN = -1
    }

}
