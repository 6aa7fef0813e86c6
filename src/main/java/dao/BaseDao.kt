/*
 * Wraps a greenDAO AbstractDao and forwards every call to it unchanged, so subclasses get
 * counting, loading, querying, inserting, updating and deleting for entity type T keyed by K. The
 * InTx variants hand a whole list or varargs batch to greenDAO, which runs it inside one database
 * transaction.
 */
package dao

import org.greenrobot.greendao.AbstractDao
import org.greenrobot.greendao.query.QueryBuilder

abstract class BaseDao<T, K>(mDao: AbstractDao<T, K>) {

    /**
     * Public and mutable, so the target DAO can be replaced after construction; every method reads
     * it on each call.
     */
    var dao: AbstractDao<T, K> = mDao

    fun count(): Long = dao.count()

    fun delete(t: T) {
        dao.delete(t)
    }

    fun deleteListInTx(list: List<T>?) {
        dao.deleteInTx(list)
    }

    fun deleteItemsInTx(vararg items: T) {
        dao.deleteInTx(*items)
    }

    fun deleteAll() {
        dao.deleteAll()
    }

    fun deleteByKey(key: K) {
        dao.deleteByKey(key)
    }

    /**
     * Removes the entity from the DAO's identity cache, so a later load builds a fresh object.
     */
    fun detach(t: T) {
        dao.detach(t)
    }

    fun load(key: K): T {
        return dao.load(key)
    }


    /**
     * where is SQL text appended after the entity's SELECT; each ? in it is bound to the next
     * selectionArg in order.
     */
    fun queryRaw(where: String?, vararg selectionArg: String): List<T> {
        return dao.queryRaw(where, *selectionArg)
    }

    fun loadAll(): List<T> {
        return dao.loadAll()
    }

    fun queryBuilder(): QueryBuilder<T> {
        return dao.queryBuilder()
    }

    fun refresh(t: T) {
        dao.refresh(t)
    }

    fun insert(t: T) {
        dao.insert(t)
    }

    fun insertListInTx(list: List<T>?) {
        dao.insertInTx(list)
    }

    fun insertItemsInTx(vararg items: T) {
        dao.insertInTx(*items)
    }

    /**
     * Inserts when the key is new and replaces the existing row otherwise, returning the row id.
     */
    fun insertOrReplace(t: T): Long {
        return dao.insertOrReplace(t)
    }

    fun insertOrReplaceListInTx(list: List<T>?) {
        dao.insertOrReplaceInTx(list)
    }

    fun insertOrReplaceItemsInTx(vararg items: T) {
        dao.insertOrReplaceInTx(*items)
    }

    fun update(t: T) {
        dao.update(t)
    }

    fun updateListInTx(list: List<T>?) {
        dao.updateInTx(list)
    }

    fun updateItemsInTx(vararg items: T) {
        dao.updateInTx(*items)
    }
}
