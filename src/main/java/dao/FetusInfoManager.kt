/*
 * Access to the stored fetus-image records (FetusInfoBean): everything BaseDao offers, plus the
 * lookup of an exam's record by its exam id.
 */
package dao

import com.calnero.basemodule.db.entity.FetusInfoBean
import com.calnero.basemodule.db.gen.FetusInfoBeanDao

class FetusInfoManager(fetusDao: FetusInfoBeanDao) : BaseDao<FetusInfoBean, Long>(fetusDao) {

    /** The record of examId, or null when the exam has none. */
    fun findByExamId(examId: String?): FetusInfoBean? {
        if (examId == null) return null
        return queryBuilder()
            .where(FetusInfoBeanDao.Properties.ExamId.eq(examId))
            .limit(1)
            .unique()
    }
}
