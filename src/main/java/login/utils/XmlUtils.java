/*
 * Loads the country list from the countries.plist asset into GroupMemberBean objects. Each key
 * sets the current letter, and each following string becomes a bean with that letter and the
 * string as its remark, so <key>K</key><string>V</string> yields letter K and remark V. Returns
 * null when the asset cannot be opened or parsing fails, discarding any partly filled list.
 */
package login.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Xml;

import cc.raltanix.app.MatchBoxActivityManager;

import im.ui.view.sortlist.GroupMemberBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlUtils {
    private final static String COUNTRY_XML_PATH = "countries.plist";

    public static ArrayList<GroupMemberBean> loadCountryList() {

        ArrayList<GroupMemberBean> beanList = null;

        InputStream is = openAsset(COUNTRY_XML_PATH);
        if (is != null) {
            beanList = new ArrayList<GroupMemberBean>();
            XmlPullParser parser = Xml.newPullParser();
            try {
                parser.setInput(is, "UTF-8");
                int eventType = parser.getEventType();
                String currentTag = "";
                // Each <key> is followed by its <string> value
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            String tagName = parser.getName();
                            // Several string entries after one key all take that key, and a string
                            // before any key gets the empty letter.
                            if (tagName.equals("key")) {
                                currentTag = parser.nextText();
                            } else if (tagName.equals("string")) {
                                GroupMemberBean bean = new GroupMemberBean();
                                bean.setLetter(currentTag);
                                bean.setRemark(parser.nextText());
                                beanList.add(bean);
                            }
                            break;
                        default:
                            break;
                    }
                    eventType = parser.next();
                }
                return beanList;

            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // The finally block closes the stream on every path, including the early
                    // return with the list.
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }


    /**
     * Returns null after printing the error when the asset cannot be opened; the caller owns the
     * stream and must close it.
     */
    public static InputStream openAsset(String asset) {
        Context context = MatchBoxActivityManager.getInstance().getApplicationContext();
        AssetManager assets = context.getResources().getAssets();
        InputStream is = null;
        try {
            is = assets.open(asset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return is;
    }
}
