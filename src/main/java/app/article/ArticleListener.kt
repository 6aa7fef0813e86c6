package app.article

/**
 * Callback that receives the id string of a clicked article.
 */
interface ArticleListener {
    fun onArticleClicked(articleId: String)
}
