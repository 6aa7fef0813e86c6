/*
 * Keeps one process-wide holder that lazily builds a FetusInfoManager from the database session's
 * FetusInfoBeanDao. Callers go through getInstance and then getOrCreateManager; each creates its
 * object on the first call and returns that same object afterwards.
 */
package dao

import com.calnero.basemodule.db.DatabaseManager
import com.calnero.basemodule.db.gen.FetusInfoBeanDao

class FetusManagerSingleton {
    var manager: FetusInfoManager? = null

    @Synchronized
    fun getOrCreateManager(): FetusInfoManager {
        // Synchronized on this instance, so two threads calling at once create only one manager.
        if (manager == null) {
            val fetusDao: FetusInfoBeanDao =
                DatabaseManager.getInstance().daoSession.fetusInfoBeanDao
            manager = FetusInfoManager(fetusDao)
        }
        return manager!!
    }

    companion object {
        // 单例实例
        private var instance: FetusManagerSingleton? = null

        // 提供访问单例的方法
        fun getInstance(): FetusManagerSingleton? {
            if (instance == null) {
                synchronized(FetusManagerSingleton::class.java) {
                    if (instance == null) {
                        instance = FetusManagerSingleton()
                    }
                }
            }
            return instance
        }
    }
}
