/*
 * Downloads province and city lists as XML from a remote weather-map service and turns each into a
 * list of name/code pairs. getProvince fetches china.xml and getCity fetches the file named by the
 * given code plus .xml; both send through sendHttpRequest, which reads the whole body on a new
 * thread, then parse it with parseProvince or parseCity. The AddressCallbackListener is called on
 * that worker thread, never on the UI thread, and receives a list in every case: network or parse
 * failure produces an empty list rather than an error callback.
 */
package com.renrino.http;

import android.util.Xml;

import com.renrino.util.AddressCallbackListener;
import com.renrino.util.HttpCallbackListener;
import com.renrino.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.xmlpull.v1.XmlPullParser;

public class Address {

    /**
     * Base path for both requests; getProvince and getCity append a file name to it.
     */
    private static final String URL = "http://flash.weather.com.cn/wmaps/xml/";

    /**
     * One parsed entry: name is the display attribute and code the pyName attribute of a city
     * element.
     */
    public static class Data {
        public String name;
        public String code;

        @Override
        public String toString() {
            return "Data{" +
                    "name='" + name + '\'' +
                    ", code='" + code + '\'' +
                    '}';
        }
    }

    /**
     * Province failures are folded into an empty list, so callers cannot tell an empty result from
     * a failed download.
     */
    public static void getProvince(final AddressCallbackListener listener) {
        LogUtil.i(URL + "china.xml");
        sendHttpRequest(URL + "china.xml", new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                LogUtil.i("response: " + response);
                List<Data> result = parseProvince(response);
                LogUtil.i("省份列表： " + result.toString());
                listener.onFinish(result);
            }

            @Override
            public void onError(Exception e) {
                LogUtil.i("省份列表： 111111111111");
                // Empty list on any request error, matching the success path's result type.
                listener.onFinish(new ArrayList<Data>());
            }
        });
    }

    public static void getCity(String code, final AddressCallbackListener listener) {
        // The code is appended unescaped, so it must already be a valid file name for the service,
        // e.g. a code read from a previous result.
        sendHttpRequest(URL + code + ".xml", new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                List<Data> result = parseCity(response);
                LogUtil.i("城市列表： " + result.toString());
                listener.onFinish(result);
            }

            @Override
            public void onError(Exception e) {
                LogUtil.i("城市列表： 111111");
                listener.onFinish(new ArrayList<Data>());
            }
        });
    }

    /**
     * Runs the request on a new thread per call and reports the body through the listener; a null
     * listener makes the request silently discard its result.
     */
    private static void sendHttpRequest(final String address, final HttpCallbackListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                HttpURLConnection connection = null;
                try {
                    URL url = new URL(address);
                    LogUtil.i("address", address);
                    // Default GET request; reading the input stream below triggers the connection.
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                    // An exception thrown inside listener.onFinish is caught by the catch block
                    // below as well, so the listener can then get onError after onFinish.
                    String result = readInStream(in);
                    LogUtil.i("result: " + result);

                    if (listener != null) {
                        listener.onFinish(result);
                    }

                } catch (Exception e) {
                    // The stack trace is also captured into a string so it reaches LogUtil and not
                    // only standard error.
                    if (listener != null) {
                        listener.onError(e);
                        e.printStackTrace();
                        StringWriter sw = new StringWriter();
                        e.printStackTrace(new PrintWriter(sw, true));
                        String printStackTrace = sw.toString();
                        LogUtil.i("printStackTrace: " + printStackTrace);
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private static String readInStream(InputStream inputStream) {
        // The delimiter matches only the start of input, so next() returns the whole stream as one
        // token.
        Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
        // An empty stream has no token, so the result is an empty string instead of an exception.
        return scanner.hasNext() ? scanner.next() : "";
    }

    /**
     * Collects a Data entry for every start tag named city, reading quName as the name and pyName
     * as the code; other elements are skipped.
     */
    private static List<Data> parseProvince(String xmlData) {
        LogUtil.i("xmlData 省 : " + xmlData);
        List<Data> result = new ArrayList();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new StringReader(xmlData));
            // The loop compares against END_DOCUMENT, so a body with no city elements yields an
            // empty list.
            int eventType = pullParser.next();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String nodeName = pullParser.getName();
                // The start-tag check matters because getName also returns city for the matching
                // end tag.
                if ("city".equals(nodeName) && eventType == XmlPullParser.START_TAG) {
                    Data data = new Data();
                    data.name = pullParser.getAttributeValue(null, "quName");
                    data.code = pullParser.getAttributeValue(null, "pyName");
                    result.add(data);
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            // Any parse error discards the entries gathered so far instead of returning a partial
            // list.
            result = new ArrayList();
        }
        return result;
    }

    /**
     * Same walk as parseProvince, but the city file carries the display name in the cityname
     * attribute.
     */
    private static List<Data> parseCity(String xmlData) {
        LogUtil.i("xmlData城 : " + xmlData);
        List<Data> result = new ArrayList();
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            pullParser.setInput(new StringReader(xmlData));
            int eventType = pullParser.next();
            while (XmlPullParser.END_DOCUMENT != eventType) {
                String nodeName = pullParser.getName();
                if ("city".equals(nodeName) && eventType == XmlPullParser.START_TAG) {
                    Data data = new Data();
                    data.name = pullParser.getAttributeValue(null, "cityname");
                    data.code = pullParser.getAttributeValue(null, "pyName");
                    result.add(data);
                }
                eventType = pullParser.next();
            }
        } catch (Exception e) {
            result = new ArrayList();
        }
        return result;
    }

}
