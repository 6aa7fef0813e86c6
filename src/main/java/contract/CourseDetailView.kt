/*
 * The view of a course detail screen: the audio detail results plus the share menu it opens.
 */
package contract

interface CourseDetailView : AudioContract.AudioDetailIView {
    fun showShareMenu()
}
