/*
 * Stand-in for the clinic server (which can't be had here): the content areas of the app. News
 * articles are kept in memory, newest first: content/getNewsList.do pages all of them and
 * content/getHeadlinesList.do pages those marked as headlines (fields as the app's NewsListResBean
 * and ContentBean read them).
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class ContentPaths implements ClinicState.Area {

    /** One news article. */
    private static final class Article {
        final String id;
        final String title;
        final boolean headline;

        Article(String id, String title, boolean headline) {
            this.id = id;
            this.title = title;
            this.headline = headline;
        }
    }

    private final ClinicState state;
    /** News articles, newest first. */
    private final List<Article> news = new ArrayList<>();

    ContentPaths(ClinicState state) {
        this.state = state;
    }

    // ------------------------------------------------------------------------ for tests

    /** Publishes a news article (a headline too, if asked); returns its id. */
    public String addNews(String title, boolean headline) {
        synchronized (state) {
            String id = "n" + (news.size() + 1);
            news.add(0, new Article(id, title, headline));
            return id;
        }
    }

    // ------------------------------------------------------------------------ the paths

    @Override
    public Reply handle(String path, JsonObject body, ClinicState.User user) {
        switch (path) {
            case "content/getNewsList.do":
            case "content/getHeadlinesList.do":
                if (user == null) return ClinicState.sessionEnded();
                return newsPage(body, path.equals("content/getHeadlinesList.do"));
            default:
                return null;
        }
    }

    private Reply newsPage(JsonObject body, boolean headlines) {
        List<Article> listed = new ArrayList<>();
        for (Article a : news) {
            if (!headlines || a.headline) listed.add(a);
        }
        return ClinicState.page(body, listed, a -> {
            JsonObject o = new JsonObject();
            o.addProperty("id", a.id);
            o.addProperty("title", a.title);
            return o;
        });
    }
}
