/*
 * Builds the carousel's image URLs from a comma-separated string of relative paths, giving one
 * page for each path.
 */
package cn.velnorex.mobile.carservice.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** A branch's pictures (file_path: relative paths, comma separated) as an image carousel. */
public class ADFindBranchView extends ViewProductImg {

    public ADFindBranchView(Context context, String uris) {
        super(context, urls(uris));
    }

    /**
     * A null string gives an empty list and so no pages; otherwise each piece gets the server
     * prefix, so "a,b" yields two URLs.
     */
    private static List<String> urls(String uris) {
        List<String> urls = new ArrayList<String>();
        if (uris != null) {
            for (String path : uris.split(",")) {
                urls.add("http://shop-api.example" + path);
            }
        }
        return urls;
    }
}
