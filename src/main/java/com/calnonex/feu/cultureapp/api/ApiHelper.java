/*
 * Sends requests to the server API on background tasks and hands each result to a callback on the
 * main thread. get and post queue tasks on one shared single-thread executor, and those tasks call
 * getDelete or putPost. These resolve the URL, build the request and its body, retry failures
 * other than POST, and pass the request to executeHttpRequest. That method returns either a
 * Gson-parsed object or an ApiError for I/O failures, unreadable bodies, statuses of 400 and
 * above, and malformed JSON. Photo uploads use separate multipart tasks that return the raw
 * response text or null.
 */
package com.calnonex.feu.cultureapp.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.calnonex.feu.cultureapp.model.GalleryPhoto;
import com.calnonex.feu.cultureapp.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ApiHelper {

    private static final String TAG = "Api Helper";
    /**
     * Counts retries, not attempts: a request other than a POST that keeps failing is sent 4 times
     * (retryCount 0, 1, 2, 3).
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Read from the system property feu.api.url, with a fallback when it is unset. Relative URLs
     * are appended to this value.
     */
    private static final String baseUrl = System.getProperty("feu.api.url", "https://backend.example");
    /**
     * With one thread, get and post tasks run strictly in submission order. A request that is
     * retried up to its timeouts holds back every later one.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Shared builder with default settings. A fresh Gson is created from it at each use.
     */
    private static final GsonBuilder gsonBuilder = new GsonBuilder();
    /**
     * In milliseconds, applied as both the connect timeout and the socket read timeout, but only
     * to clients built by getHttpClient.
     */
    private static final int requestTimeout = 10 * 1000; // 10 seconds

    /**
     * Receives either an ApiError or the parsed response, so implementations must check the type
     * of the result.
     */
    interface ApiRequestCallback {
        void onTaskComplete(Object result);
    }

    /**
     * POST a JSON object to the PCC server API and receive a JSON object or Pojo Object
     */
    public static void post(String url, Object data, Type type, ApiRequestCallback callback, Context context) {
        // The varargs order url, method, data is the order
        // ApiRequestWithEnclosureTask.doInBackground reads them back by index.
        new ApiRequestWithEnclosureTask(type, callback, context).executeOnExecutor(executor, url, "POST", data);
    }

    /**
     * FETCH a JSON object from the PCC server API and receive a JSON object
     */
    public static void get(String url, Type type, ApiRequestCallback callback, Context context) {
        // With a null type, the response is parsed into a generic Object rather than a POJO.
        new ApiRequestTask(type, callback, context).executeOnExecutor(executor, url, "GET");
    }

    public interface PhotoUploadResult {
        void onPostCallBack(String string);
    }

    public static void postPhoto(GalleryPhoto photoItem, PhotoUploadResult callback) {
        // execute() runs on AsyncTask's own default executor rather than the shared one, so
        // uploads do not wait behind queued API requests.
        new sendPhotoAsyncTask(photoItem, callback).execute();
    }

    public interface UpdateProfilePicResult {
        void onPostCallBack(String string);
    }

    public static void postUpdateProfilePic(String url, File data, PhotoUploadResult callback) {
        // The callback receives the raw response text, or null if the upload threw.
        new updateProfilePicAsyncTask(url, data, callback).execute();
    }

    private static Object putPost(String url, String method, Object data, Type type, Context context) {
        return putPost(url, method, data, type, 0, context);
    }

    private static Object putPost(String url, String method, Object data, Type type, int retryCount, Context context) {
        // On a retry the URL is already absolute. It contains baseUrl, so getAbsoluteUrl returns
        // it unchanged.
        url = getAbsoluteUrl(url);
        Log.d("Sam", "Absolute Url --->" + url);
        HttpRequestBase request = null;
        if(method.equalsIgnoreCase("POST")) {
            request = new HttpPost(url);
            Log.d("Sam", "POST");
        } else if(method.equalsIgnoreCase("PUT")) {
            request = new HttpPut(url);
            Log.d("Sam", "PUT");
        } else {
            Log.e(TAG, "Incorrect HTTP Request was made (" + method + "). Expecting POST or PUT");
            Log.d("Sam","Incorrect HTTP Request");
            throw new IllegalArgumentException("Incorrect HTTP Request was made (" + method + "). Expecting POST or PUT");
        }

        // Chooses the body: a non-empty list whose first element is a NameValuePair becomes a
        // form; any other list, including an empty one, becomes Gson JSON; a JsonObject is sent as
        // its own text; any other non-null value becomes Gson JSON. Null data matches no branch,
        // so the request carries no body.
        if(data instanceof List) {
            List<?> list = (List<?>)data;
            if(!list.isEmpty() && list.get(0) instanceof NameValuePair) {
                // Only the first element is checked; the cast assumes the rest of the list holds
                // NameValuePair items too.
                setFormEntity((HttpEntityEnclosingRequestBase)request, (List<NameValuePair>)data);
                Log.d("Sam","Set FORM ENTITY");
            } else {
                setJsonEntity((HttpEntityEnclosingRequestBase)request, gsonBuilder.create().toJson(data));
                Log.d("Sam","Create GSON BUILDER");
            }
        } else if(data instanceof JsonObject) {
            setJsonEntity((HttpEntityEnclosingRequestBase)request, data.toString());
            Log.d("Sam","Set JSON ENTITY");
        }else if (data instanceof Object) {
            setJsonEntity((HttpEntityEnclosingRequestBase)request, gsonBuilder.create().toJson(data));
            Log.d("Sam","Create GSON BUILDER");
        }


        Object obj = executeHttpRequest(request, type, context);
        // A PUT is retried on any ApiError, including 4xx responses and parse failures. A POST is
        // not: the server may already have processed it. The request is rebuilt on each call
        // because its entity is set anew.
        if (obj instanceof ApiError && !method.equalsIgnoreCase("POST") && retryCount < MAX_RETRY_COUNT) {
            Log.d("Sam","RETRY CURRENT REQUEST");
            obj = putPost(url, method, data, type, retryCount + 1, context);
        }

        return obj;
    }

    private static Object getDelete(String url, String method, Type type, Context context) {
        // Entry point that starts the retry count at zero.
        return getDelete(url, method, type, 0, context);
    }

    /**
     * Only call this off the main thread, otherwise you will get "android.os.NetworkOnMainThreadException"
     * @param url API url
     * @param method REST method of the API to be invoked
     * @param type If a type is given, use GSON to parse API response to given POJO, otherwise, just return a generic Object.
     * @param retryCount If the API call fails, the request is retried until this count reaches MAX_RETRY_COUNT.
     * @return ApiError with the error the API returned or Pojo Object with the JSON the API returned.
     */
    private static Object getDelete(String url, String method, Type type, int retryCount, Context context) {
        url = getAbsoluteUrl(url);
        HttpRequestBase request;
        if(method.equalsIgnoreCase("GET")) {
            request = new HttpGet(url);
        } else if(method.equalsIgnoreCase("DELETE")) {
            request = new HttpDelete(url);
        } else {
            LogUtils.e(TAG, "Incorrect HTTP Request was made (" + method + "). Expecting GET or DELETE");
            throw new IllegalArgumentException("Incorrect HTTP Request was made (" + method + "). Expecting GET or DELETE");
        }

        Object obj = executeHttpRequest(request, type, context);
        // Any ApiError triggers a retry, including 4xx responses. A GET answered with 401 is
        // therefore sent four times before the last ApiError is returned to the caller.
        if (obj instanceof ApiError && retryCount < MAX_RETRY_COUNT) {
            obj = getDelete(url, method, type, retryCount + 1, context);
        }

        return obj;
    }




    /**
     * Builds a new client for each call, so the certificate asset is read again for every attempt.
     * Status decides the path: 400 or above becomes an ApiError; below that, the body is parsed
     * with Gson.
     */
    private static Object executeHttpRequest(HttpRequestBase request, Type type, Context context) {
        HttpResponse httpResponse;
        try {
            HttpClient httpclient = getHttpClient(context);
            LogUtils.d(TAG, request.getURI().toString());
            httpResponse = httpclient.execute(request);
        } catch (IOException e) {
            LogUtils.e(TAG, "Could not execute API request.", e);
            // Connection failures and timeouts arrive here and become client errors with code 600.
            return new ApiError(e);
        }
        // The body is read before the status is checked so that error bodies can be inspected. It
        // is null if reading failed and empty if there was no entity.
        String response = parseHttpResponse(httpResponse);
        LogUtils.d(TAG, response);

        if(httpResponse.getStatusLine().getStatusCode() >= 400) {
            int status = httpResponse.getStatusLine().getStatusCode();
            String message = httpResponse.getStatusLine().getReasonPhrase();
            // A null body, or one that is not a JSON object, yields an empty object, so the has
            // checks below simply find no field.
            JsonObject json = response != null ? parseJsonResponse(response) : new JsonObject();

             int errorCode = 0;
            String errorText = "";
            String errorFieldName = null;
            // The error field wins when both are present; the message field is used only without
            // it.
            if (json.has(ApiError.ERROR_CODE_FIELD)) {
                errorFieldName = ApiError.ERROR_CODE_FIELD;
            } else if (json.has(ApiError.ERROR_MESSAGE_FIELD)) {
                errorFieldName = ApiError.ERROR_MESSAGE_FIELD;
            }
            LogUtils.d(TAG, "jsonField == " + errorFieldName);
            if(errorFieldName != null) {
                try {
                    // A non-numeric value such as "Bad input" throws NumberFormatException and is
                    // kept as text instead.
                    errorCode = json.get(errorFieldName).getAsInt();
                } catch(NumberFormatException nfe) {
                    errorText = json.get(errorFieldName).getAsString();
                }
            }
            LogUtils.d(TAG, "jsonError == " + errorCode);
            // With {"error":105} and status 400, the result is ApiError(105, 400, reason), which
            // resolves to EmailAlreadyUsed. With {"message":"Bad input"}, the generic message is
            // the reason phrase joined to the text with no separator, e.g. "Bad RequestBad input".
            // A code of zero or below, or no code at all, takes the generic branch.
            if(errorCode > 0) {
                    return new ApiError(errorCode, status, message);
            } else {
                return new ApiError(status, message + errorText);
            }
        } else if (response == null) {
            // Reached only for a status below 400 when reading the body failed.
            return new ApiError("Could not read API HttpResponse.");
        } else {
            Gson gson = gsonBuilder.create();
            Object obj;
            try {
                if (type != null) {
                    // With a type, the JSON is mapped onto it. A JsonParseException, including a
                    // mismatch between the JSON and the type, becomes an ApiError with code 600.
                    obj = gson.fromJson(response, type);
                } else {
                    obj = gson.fromJson(response, Object.class);
                }
            } catch (JsonParseException e) {
                LogUtils.e(TAG, "API response not well formed", e);
                return new ApiError(e);
            }

            return obj;
        }
    }

    /**
     * Lines are joined without separators, so the newlines in the body are dropped. That is
     * harmless for JSON but changes multi-line text.
     */
    private static String parseHttpResponse(HttpResponse response) {
        try {
            if (response.getEntity() == null) {
                return "";
            }
            // InputStreamReader is given no charset here, so the platform default decodes the
            // body.
            BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            LogUtils.e(TAG, "Could not read API HttpResponse.", e);
            return null;
        }
    }

    private static void setJsonEntity(HttpEntityEnclosingRequestBase request, String json) {
        // An empty string leaves the request without an entity rather than sending a zero-length
        // JSON body.
        if (StringUtils.isEmpty(json)) {
            return;
        }
        try {
            StringEntity jsonEntity = new StringEntity(json, HTTP.UTF_8);
            jsonEntity.setContentEncoding(HTTP.UTF_8);
            jsonEntity.setContentType("application/json");
            LogUtils.d(TAG, json);
            request.setEntity(jsonEntity);
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            LogUtils.e(TAG, "Could not convert jsonObject to a StringEntity", e);
        }
    }

    private static void setFormEntity(HttpEntityEnclosingRequestBase request, List<NameValuePair> params) {
        // An empty list leaves the request without an entity. putPost only routes non-empty lists
        // here.
        if (!params.isEmpty())
            try {
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
                formEntity.setContentEncoding(HTTP.UTF_8);
                formEntity.setContentType("application/x-www-form-urlencoded");
                Log.d(TAG, URLEncodedUtils.format(params, HTTP.UTF_8));
                request.setEntity(formEntity);
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Could not convert parameters to a UrlEncodedFormEntity", e);
            }
    }

    private static JsonObject parseJsonResponse(String response) {
        JsonParser parser = new JsonParser();
        JsonObject json;

        try {
            JsonElement elem = parser.parse(response);
            // Arrays and primitives are replaced by an empty object, so callers can call has
            // without checking the element kind.
            json = elem.isJsonObject() ? elem.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            LogUtils.e(TAG, "Could not parse API JsonResponse.", e);
            json = new JsonObject();
        }

        return json;
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        // Uses contains, not a prefix check: "/users" becomes baseUrl + "/users", and any string
        // already containing the base anywhere is used as is.
        return relativeUrl.contains(baseUrl) ? relativeUrl : baseUrl + relativeUrl;
    }

    /**
     * Builds a client whose https scheme trusts only the certificate in the asset feu_pcc.crt,
     * with plain http on port 80. If any step throws, such as a missing asset or an unreadable
     * certificate, it returns a DefaultHttpClient with platform defaults and without
     * requestTimeout.
     */
    private static HttpClient getHttpClient(Context context) {
        HttpClient client;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            InputStream caInput = context.getAssets().open("feu_pcc.crt");

            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null initialises an empty key store, which is required before an entry
            // can be added.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // The key store acts as the trust store, so https servers must present a chain ending
            // in the bundled certificate.
            SSLSocketFactory socketFactory = new SSLSocketFactory(keyStore);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpConnectionParams.setConnectionTimeout(params, requestTimeout);
            HttpConnectionParams.setSoTimeout(params, requestTimeout);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", socketFactory, 443));

            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
            client = new DefaultHttpClient(ccm, params);
        } catch(Exception e) {
            LogUtils.e(TAG, "Using default HTTP client.", e);
            client = new DefaultHttpClient();
        }

        return client;
    }

    /**
     * Runs getDelete with params[0] as the URL and params[1] as the method, then passes the result
     * to the callback.
     */
    private static class ApiRequestTask extends AsyncTask<Object, Void, Object> {
        protected Type type;
        protected ApiRequestCallback callback;
        protected Context context;

        public ApiRequestTask(Type type, ApiRequestCallback callback, Context context) {
            this.type = type;
            this.callback = callback;
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object... params) {
            return getDelete((String) params[0], (String) params[1], type, context);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Only logs the error; the callback is invoked with either result type on the main
            // thread.
            if(result instanceof ApiError) {
                LogUtils.e(TAG, "API returned the error: " + ((ApiError) result).getGenericMessage());
            }
            callback.onTaskComplete(result);
        }
    }

    /**
     * Uploads one file as a multipart part named photo and returns the raw response body. On any
     * exception it returns null.
     */
    private static class updateProfilePicAsyncTask extends AsyncTask<String, Void, String> {

        protected String url;
        protected File data;
        protected  PhotoUploadResult callback;

        public updateProfilePicAsyncTask(String url, File data, PhotoUploadResult callback) {
            this.url = url;
            this.data = data;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                HttpParams params = new BasicHttpParams();
                params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
                // set timeout here if you like.
                HttpClient client = new DefaultHttpClient(params);


                // The request goes through a default client, so the bundled certificate and
                // requestTimeout from getHttpClient do not apply to it.
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost post = new HttpPost(getAbsoluteUrl(url));
                LogUtils.d(TAG, "TEST updateProfilePicAsyncTask getAbsoluteUrl(url) " + getAbsoluteUrl(url));
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

                if(data != null){
                    // A null file sends a multipart body with no parts.
                    builder.addPart("photo", new FileBody(data));
                }

                post.setEntity(builder.build());

                HttpResponse response = httpClient.execute(post);
                HttpEntity resEntity = response.getEntity();
                String _response= EntityUtils.toString(resEntity); // content will be consume only once
                Log.d(TAG, _response);

                // The status is not checked, so an error body is returned to the callback just
                // like a successful one.
                return _response;
            } catch (Exception e) {
                // something went wrong. connection with the server error
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogUtils.d(TAG, "TEST updateProfilePicAsyncTask onPostExecute response " + result);
            callback.onPostCallBack(result);
        }
    }

    /**
     * Posts a gallery photo as multipart fields user_id, image_caption and an optional binary part
     * photo, and returns the raw response body or null.
     */
    private static class sendPhotoAsyncTask extends AsyncTask<String, Void, String> {

        protected GalleryPhoto photoItem;
        protected PhotoUploadResult callback;

        public sendPhotoAsyncTask(GalleryPhoto photoItem, PhotoUploadResult callback) {
            this.photoItem = photoItem;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                HttpParams params = new BasicHttpParams();
                params.setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
                // set timeout here if you like.
                HttpClient client = new DefaultHttpClient(params);


                // As with the profile upload, this default client does not use the bundled
                // certificate or requestTimeout.
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost post = new HttpPost(getAbsoluteUrl(photoItem.getUrl()));

                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

                // Concatenation with an empty string turns the user id into its text form.
                builder.addTextBody("user_id", "" + photoItem.getUserId());
                builder.addTextBody("image_caption", photoItem.getComment());

                if(photoItem.getFile() != null){
                    builder.addBinaryBody("photo", photoItem.getFile());
                }

                post.setEntity(builder.build());

                HttpResponse response = httpClient.execute(post);
                HttpEntity resEntity = response.getEntity();
                String _response= EntityUtils.toString(resEntity); // content will be consume only once
                Log.d(TAG, _response);

                // Returned without checking the status, so server errors reach the callback as
                // ordinary text.
                return _response;
            } catch (Exception e) {
                // something went wrong. connection with the server error
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The callback gets the raw response text, or null when the upload threw.
            callback.onPostCallBack(result);
        }
    }

    /**
     * Reuses the fields and onPostExecute of ApiRequestTask, but reads a third parameter as the
     * body and sends the request through putPost.
     */
    private static class ApiRequestWithEnclosureTask extends ApiRequestTask {
        public ApiRequestWithEnclosureTask(Type type, ApiRequestCallback callback, Context context) {
            super(type, callback, context);
        }

        @Override
        protected Object doInBackground(Object... params) {
            String url = (String) params[0];
            Log.d("Sam","URL ----> " + url);
            String method = (String) params[1];
            Log.d("Sam","RequestType ---->" + method);
            Object data = params[2];
            Log.d("Sam","Value ----> " + data);
            // putPost accepts only POST or PUT. Any other method throws IllegalArgumentException
            // inside the background task.
            return putPost(url, method, data, type, context);
        }
    }
}
