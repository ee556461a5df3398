/*
 * Turns app actions into backend requests and routes each reply to a caller-supplied handler. Each
 * public method builds an endpoint path from a constant plus any ids, fills a Gson JsonObject body
 * for POST calls, and picks the Gson Type and result class it expects. It then calls ApiHelper's
 * get, post or upload method with a callback. When the callback's onTaskComplete receives a
 * result, BaseServiceCallback turns errors and plain replies into fault and message calls, and
 * ServiceCallback also passes typed objects and lists through. One lazily created instance is
 * shared through getInstance.
 */
package com.calnonex.feu.cultureapp.api;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.calnonex.feu.cultureapp.app.FeuApp;
import com.calnonex.feu.cultureapp.data.model.GetFavoriteVideosResult;
import com.calnonex.feu.cultureapp.model.ArtistsResult;
import com.calnonex.feu.cultureapp.model.AssessmentsAddResult;
import com.calnonex.feu.cultureapp.model.AssessmentsByEventIdResult;
import com.calnonex.feu.cultureapp.model.BaseApiResult;
import com.calnonex.feu.cultureapp.model.DashboardModules;
import com.calnonex.feu.cultureapp.model.EventsResult;
import com.calnonex.feu.cultureapp.model.FavoriteByUserIdResult;
import com.calnonex.feu.cultureapp.model.FavoriteResult;
import com.calnonex.feu.cultureapp.model.FeaturedArtistResult;
import com.calnonex.feu.cultureapp.model.GalleryPhoto;
import com.calnonex.feu.cultureapp.model.GetCampusBuildingInfo;
import com.calnonex.feu.cultureapp.model.GetCampusInfo;
import com.calnonex.feu.cultureapp.model.GetFavoriteArtistResult;
import com.calnonex.feu.cultureapp.model.GetFavoriteImagesResult;
import com.calnonex.feu.cultureapp.model.GetImagesResult;
import com.calnonex.feu.cultureapp.model.GetNews;
import com.calnonex.feu.cultureapp.model.GetPointsHistoryResult;
import com.calnonex.feu.cultureapp.model.GetVideosPCC;
import com.calnonex.feu.cultureapp.model.GetVideosResult;
import com.calnonex.feu.cultureapp.model.ProfilePointsModel;
import com.calnonex.feu.cultureapp.model.Question;
import com.calnonex.feu.cultureapp.model.QuizAnswer;
import com.calnonex.feu.cultureapp.model.QuizResult;
import com.calnonex.feu.cultureapp.model.Quizzes;
import com.calnonex.feu.cultureapp.model.RedeemList;
import com.calnonex.feu.cultureapp.model.RedeemResult;
import com.calnonex.feu.cultureapp.model.RewardsModel;
import com.calnonex.feu.cultureapp.model.SocialNetworkLoginResult;
import com.calnonex.feu.cultureapp.model.StudentLoginResult;
import com.calnonex.feu.cultureapp.model.UserRoleAddResult;
import com.calnonex.feu.cultureapp.model.UserStats;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Facade used to simplify calls to the api backend.
 *
 */
public class FeuService {

    /**
     * Set once in the constructor from FeuApp.getAppInstance().
     */
    private FeuApp application;

    private static final String TAG = "Feu Service";

    /**
     * Paths handed to ApiHelper. Constants that end in "/" have an id appended directly, e.g.
     * GET_USER_STATS + 7 gives "/statistics/user/7". The others get "/" added before the id, e.g.
     * GET_PAST_EVENTS + "/" + 7 gives "/events/past/7". Keep that pairing if a path changes, or a
     * slash is lost or doubled.
     */
    private static final String ACCOUNT_LOGIN = "/studentlogin";
    private static final String SOCIAL_NETWORK_LOGIN = "/user/social";
    private static final String POST_USER_CHECK_IN_EVENT = "/events/checkin";

    private static final String POST_FAVORITE_IMAGE = "/image/favorite";
    private static final String POST_UNFAVORITE_IMAGE = "/image/unfavorite";
    private static final String POST_FAVORITE_VIDEO = "/video/favorite";
    private static final String POST_UNFAVORITE_VIDEO = "/video/unfavorite";

    private static final String POST_NEWS_LIST = "/news/list";

    private static final String POST_UNFAVORITE_FEATURED_ARTIST = "/artist/unfavorite";
    private static final String POST_FAVORITE_ARTIST = "/artist/favorite";

    /**
     * Both profile paths end in "/" because the user id is appended to the path rather than sent
     * in the body.
     */
    private static final String POST_UPDATE_PROFILE = "/user/profile/update/";
    private static final String POST_UPDATE_PROFILE_PIC = "/user/photo/update/";

    private static final String POST_PHOTO = "/images/add";
    private static final String POST_UPDATE_PASSWORD = "/changepassword";

    private static final String POST_EVENT_ASSESSMENT = "/assessments/add";

    private static final String GET_DASHBOARD = "/panel";
    private static final String GET_EVENTS_ATTENDED = "/users/events/";
    private static final String GET_ONGOING_EVENTS = "/events";
    private static final String GET_UPCOMING_EVENTS = "/events/upcoming";
    private static final String GET_PAST_EVENTS = "/events/past";
    private static final String GET_GALLERY_IMAGES = "/images/user";
    private static final String GET_GALLERY_IMAGE_ALBUMS = "/albums";
    private static final String GET_GALLERY_VIDEOS = "/videos/user/";
    private static final String GET_GALLERY_VIDEOS_PCC = "/pcc";
    private static final String GET_GALLERY_FAVORITE_IMAGES = "/userfavoritephotos";
    private static final String GET_GALLERY_FAVORITE_VIDEOS = "/userfavoritevideos";
    private static final String GET_GALLERY_FAVORITE_ARTISTS = "/userfavoriteartists";
    private static final String GET_ONGOING_EVENTS_WITH_USER = "/events/user/";
    private static final String GET_ARTISTS = "/artists/user/";
    private static final String GET_FEATURED_ARTIST = "/artist/featured";
    private static final String GET_FAVORITED_IMAGES = "/image/favorites";
    private static final String GET_ASSESSMENTS_BY_EVENT_ID = "/assessments/event";

    /**
     * The question paths take two segments, quiz id then question id. The answer paths are posted
     * with a JSON body instead.
     */
    private static final String GET_QUIZZES = "/quizzes";
    private static final String GET_QUESTIONS = "/questions";
    private static final String POST_QUIZ_ANSWER = "/checkanswer";
    private static final String GET_CAMPUS_QUESTIONS = "/campusquestions";
    private static final String POST_CAMPUS_QUIZ_ANSWER = "/campuscheckanswer";

    private static final String GET_USER_STATS = "/statistics/user/";
    private static final String GET_POINTS = "/userpoints/";
    private static final String GET_POINTS_HISTORY = "/historyuserpoints";
    private static final String GET_REWARDS = "/prizes";
    private static final String POST_REDEEM = "/redeem";
    private static final String GET_REDEEM_LIST = "/redeemlist/";

    private static final String POST_EVENT_LOG = "/event/view/log";

    private static final String POST_USERROLE_USER = "/user/userrole";
    private static final String GET_CAMPUS_BUILDING_INFO = "/campus/building/info/";
    private static final String GET_CAMPUS_INFO = "/infos";
    /**
     * Null until the first getInstance call, then reused for the life of the process.
     */
    private static FeuService instance = null;

    /**
     * Protected, so other classes reach the service through getInstance, while a subclass can
     * still be created.
     */
    protected FeuService() {
        application = FeuApp.getAppInstance();
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static FeuService getInstance() {
        if (instance == null) {
            instance = new FeuService();
        }
        return instance;
    }

    /**
     * Posts the username and password as a JSON body. The ServiceCallback is given
     * StudentLoginResult.class, so onSuccess(StudentLoginResult) fires only when the returned
     * result is an instance of that class.
     */
    public void login(String username,
                      String password,
                      final ServiceHandler<StudentLoginResult> handler,
                      Context context) {
        // The anonymous TypeToken subclass captures the type for Gson. For a non-generic class
        // like this one, the result equals StudentLoginResult.class.
        Type resultType = new TypeToken<StudentLoginResult>() {
        }.getType();

        JsonObject params = new JsonObject();
        params.addProperty("username", username);
        params.addProperty("password", password);

        ApiHelper.post(ACCOUNT_LOGIN, params, resultType,
                new ServiceCallback<>(handler, StudentLoginResult.class), context);
    }

    /**
     * Sends the social account and profile fields under snake_case keys in one POST body; null
     * strings are passed to Gson as they are.
     */
    public void socialNetworkLogin(String socialId,
                                   String networkIdName,
                                   String firstName,
                                   String lastName,
                                   String email,
                                   String profileUrl,
                                   final ServiceHandler<SocialNetworkLoginResult> handler,
                                   Context context) {
        Type resultType = new TypeToken<SocialNetworkLoginResult>() {
        }.getType();

        JsonObject params = new JsonObject();
        params.addProperty("social_id", socialId);
        params.addProperty("network_id_name", networkIdName);
        params.addProperty("first_name", firstName);
        params.addProperty("last_name", lastName);
        params.addProperty("email", email);
        params.addProperty("profile_url", profileUrl);

        ApiHelper.post(SOCIAL_NETWORK_LOGIN, params, resultType,
                new ServiceCallback<>(handler, SocialNetworkLoginResult.class), context);
    }

    /**
     * Ids go into the body as JSON numbers, not strings.
     */
    public void userCheckIn(int user_id, int event_id,
                            final ServiceHandler<BaseApiResult> handler,
                            Context context) {
        Type resultType = new TypeToken<BaseApiResult>() {
        }.getType();

        JsonObject params = new JsonObject();
        params.addProperty("user_id", user_id);
        params.addProperty("event_id", event_id);

        ApiHelper.post(POST_USER_CHECK_IN_EVENT, params, resultType,
                new ServiceCallback<>(handler, BaseApiResult.class), context);
    }

    /**
     * Passes no result type and uses a plain BaseServiceCallback. The handler therefore only ever
     * gets a fault or a string message: the "data" value as text, or "Success!".
     */
    public void addFavoriteImage(int user_id, int image_id, BaseServiceHandler handler, Context context) {
        JsonObject params = new JsonObject();
        params.addProperty("user_id", user_id);
        params.addProperty("image_id", image_id);

        ApiHelper.post(POST_FAVORITE_IMAGE, params, null,
                new BaseServiceCallback(handler), context);
    }

    public void unfavoriteImage(int user_id, int image_id, BaseServiceHandler handler, Context context) {
        JsonObject params = new JsonObject();
        params.addProperty("user_id", user_id);
        params.addProperty("image_id", image_id);

        ApiHelper.post(POST_UNFAVORITE_IMAGE, params, null,
                new BaseServiceCallback(handler), context);
    }

    /**
     * Sends both ids as JSON strings via String.valueOf, whereas unfavoriteVideo sends them as
     * JSON numbers.
     */
    public void addFavoriteVideo(int user_id, int video_id, BaseServiceHandler handler, Context context) {
        JsonObject params = new JsonObject();
        params.addProperty("user_id", String.valueOf(user_id));
        params.addProperty("video_id", String.valueOf(video_id));

        ApiHelper.post(POST_FAVORITE_VIDEO, params, null,
                new BaseServiceCallback(handler), context);
    }

    /**
     * Requests one page of news with a fixed page size of 20, an empty search key and descending
     * order. Every value is sent as a string, so page 3 goes out as "page_no": "3".
     */
    public void postNewsList(int page_no, final ServiceHandler<GetNews> handler, Context context) {
        JsonObject params = new JsonObject();
        params.addProperty("length", "20");
        params.addProperty("page_no", String.valueOf(page_no));
        params.addProperty("search_key", "");
        params.addProperty("order", "DESC");

        Type type = new TypeToken<GetNews>() {
        }.getType();

        ApiHelper.post(POST_NEWS_LIST, params, type,
                new ServiceCallback<>(handler, GetNews.class), context);
    }

    /**
     * Mirrors addFavoriteVideo on the unfavorite path, but sends the ids as numbers.
     */
    public void unfavoriteVideo(int user_id, int video_id, BaseServiceHandler handler, Context context) {
        JsonObject params = new JsonObject();
        params.addProperty("user_id", user_id);
        params.addProperty("video_id", video_id);

        ApiHelper.post(POST_UNFAVORITE_VIDEO, params, null,
                new BaseServiceCallback(handler), context);
    }

    /**
     * No Gson type is passed, yet the callback carries FavoriteResult.class.
     * onSuccess(FavoriteResult) therefore fires only if the result handed back is already a
     * FavoriteResult; otherwise only the string message arrives.
     */
    public void unfavoriteArtist(int user_id, int artist_id, final ServiceHandler<FavoriteResult> handler, Context context) {
        JsonObject params = new JsonObject();
        params.addProperty("user_id", user_id);
        params.addProperty("artist_id", artist_id);

        ApiHelper.post(POST_UNFAVORITE_FEATURED_ARTIST, params, null,
                new ServiceCallback<>(handler, FavoriteResult.class), context);
    }

    public void addFavoriteArtist(int user_id, int artist_id, final ServiceHandler<FavoriteResult> handler, Context context) {
        JsonObject params = new JsonObject();
        params.addProperty("user_id", user_id);
        params.addProperty("artist_id", artist_id);

        ApiHelper.post(POST_FAVORITE_ARTIST, params, null,
                new ServiceCallback<>(handler, FavoriteResult.class), context);
    }

    /**
     * star_count is a float and goes out as a JSON number, so 4.5 stays 4.5. Title and feedback
     * are sent as given.
     */
    public void addEventAssessment(int user_id, int event_id, float star_count, String title,
                                   String feedback, final ServiceHandler<AssessmentsAddResult> handler, Context context) {
        JsonObject params = new JsonObject();
        params.addProperty("user_id", user_id);
        params.addProperty("event_id", event_id);
        params.addProperty("star_count", star_count);
        params.addProperty("title", title);
        params.addProperty("feedback", feedback);

        ApiHelper.post(POST_EVENT_ASSESSMENT, params, null,
                new ServiceCallback<>(handler, AssessmentsAddResult.class), context);
    }

    /**
     * Bundles the user id, caption, upload path and file into a GalleryPhoto and hands it to
     * ApiHelper.postPhoto. Completion is reported through the PhotoUploadResult, not through a
     * ServiceHandler.
     */
    public void addPhoto(int user_id, String caption,
                         File photo_path,
                         ApiHelper.PhotoUploadResult result,
                         Context context) {

        ApiHelper.postPhoto(new GalleryPhoto(user_id, caption, POST_PHOTO, photo_path), result);
    }

    /**
     * Only email and names go in the body; the user id goes in the path. User 42 posts to
     * "/user/profile/update/42".
     */
    public void postUpdateProfile(int user_id, String firstname, String lastname, String email, BaseServiceHandler handler, Context context) {
        JsonObject params = new JsonObject();
        params.addProperty("email", email);
        params.addProperty("firstname", firstname);
        params.addProperty("lastname", lastname);

        StringBuilder url = new StringBuilder(POST_UPDATE_PROFILE);
        url.append(user_id);

        ApiHelper.post(url.toString(), params, null, new BaseServiceCallback(handler), context);
    }

    /**
     * Sends the current, new and confirm passwords as given. No comparison between new and confirm
     * is made here.
     */
    public void postUpdatePassword(int user_id, String current_password, String new_password, String confirm_password, final ServiceHandler<BaseApiResult> handler, Context context) {
        Type resultType = new TypeToken<BaseApiResult>() {
        }.getType();

        JsonObject params = new JsonObject();
        params.addProperty("user_id", user_id);
        params.addProperty("current_password", current_password);
        params.addProperty("new_password", new_password);
        params.addProperty("confirm_password", confirm_password);

        ApiHelper.post(POST_UPDATE_PASSWORD, params, resultType,
                new ServiceCallback<>(handler, BaseApiResult.class), context);
    }

    /**
     * Builds the path by appending the id, e.g. "/user/photo/update/42", and leaves the upload to
     * ApiHelper.postUpdateProfilePic.
     */
    public void postUpdateProfilePic(int user_id, File photo_path, ApiHelper.PhotoUploadResult result) {
        String url = POST_UPDATE_PROFILE_PIC + user_id;
        ApiHelper.postUpdateProfilePic(url, photo_path, result);
    }

    /**
     * GET on "/videos/user/" + id with no paging; postGetVideos uses the same path as a paged
     * POST.
     */
    public void getVideos(int user_id, final ServiceHandler<GetVideosResult> handler, Context context) {
        Type resultType = new TypeToken<GetVideosResult>() {
        }.getType();

        String url = GET_GALLERY_VIDEOS + user_id;
        ApiHelper.get(url,
                resultType,
                new ServiceCallback<>(handler, GetVideosResult.class), context);
    }

    /**
     * Page size is the string "30" while page_no is sent as a JSON number, unlike postNewsList,
     * which sends both as strings.
     */
    public void postGetVideos(int user_id, int page_no, final ServiceHandler<GetVideosResult> handler, Context context) {
        Type resultType = new TypeToken<GetVideosResult>() {
        }.getType();

        JsonObject params = new JsonObject();
        params.addProperty("length", "30");
        params.addProperty("page_no", page_no);
        params.addProperty("search_key", "");
        params.addProperty("order", "DESC");

        String url = GET_GALLERY_VIDEOS + user_id;
        ApiHelper.post(url, params,
                resultType,
                new ServiceCallback<>(handler, GetVideosResult.class), context);
    }

    /**
     * The path constant has no trailing slash, so "/" is inserted: user 7 gives
     * "/userfavoritevideos/7".
     */
    public void getFavoriteVideos(int user_id, final ServiceHandler<GetFavoriteVideosResult> handler, Context context) {
        Type resultType = new TypeToken<GetFavoriteVideosResult>() {
        }.getType();

        String url = GET_GALLERY_FAVORITE_VIDEOS + "/" + user_id;
        ApiHelper.get(url,
                resultType,
                new ServiceCallback<>(handler, GetFavoriteVideosResult.class), context);
    }

    /**
     * User 7 gives "/images/user/7".
     */
    public void getImages(int user_id, final ServiceHandler<GetImagesResult> handler, Context context) {
        Type resultType = new TypeToken<GetImagesResult>() {
        }.getType();

        String url = GET_GALLERY_IMAGES + "/" + user_id;
        ApiHelper.get(url,
                resultType,
                new ServiceCallback<>(handler, GetImagesResult.class), context);
    }

    /**
     * Same path as getImages, but as a POST with a 30-item page, an empty search key and
     * descending order.
     */
    public void postGetImages(int user_id, int page_no, final ServiceHandler<GetImagesResult> handler, Context context) {
        Type resultType = new TypeToken<GetImagesResult>() {
        }.getType();

        JsonObject params = new JsonObject();
        params.addProperty("length", "30");
        params.addProperty("page_no", page_no);
        params.addProperty("search_key", "");
        params.addProperty("order", "DESC");

        String url = GET_GALLERY_IMAGES + "/" + user_id;
        ApiHelper.post(url, params,
                resultType,
                new ServiceCallback<>(handler, GetImagesResult.class), context);
    }

    /**
     * User 7 gives "/userfavoritephotos/7".
     */
    public void getFavoriteImages(int user_id, final ServiceHandler<GetFavoriteImagesResult> handler, Context context) {
        Type resultType = new TypeToken<GetFavoriteImagesResult>() {
        }.getType();

        String url = GET_GALLERY_FAVORITE_IMAGES + "/" + user_id;
        ApiHelper.get(url,
                resultType,
                new ServiceCallback<>(handler, GetFavoriteImagesResult.class), context);
    }

    /**
     * Fixed path with no user or paging parameters.
     */
    public void getVideosPCC(final ServiceHandler<GetVideosPCC> handler, Context context) {
        Type resultType = new TypeToken<GetVideosPCC>() {
        }.getType();

        ApiHelper.get(GET_GALLERY_VIDEOS_PCC,
                resultType,
                new ServiceCallback<>(handler, GetVideosPCC.class), context);
    }

    /**
     * The only event list fetched without a user id.
     */
    public void getUpcommingEvents(final ServiceHandler<EventsResult> handler, Context context) {
        Type resultType = new TypeToken<EventsResult>() {
        }.getType();

        ApiHelper.get(GET_UPCOMING_EVENTS, resultType, new ServiceCallback<>(handler, EventsResult.class), context);
    }

    /**
     * User 7 gives "/events/past/7".
     */
    public void getPastEvents(int user_id, final ServiceHandler<EventsResult> handler, Context context) {
        Type resultType = new TypeToken<EventsResult>() {
        }.getType();

        String GET_PAST_EVENTS_JOINED = GET_PAST_EVENTS + "/" + user_id;

        ApiHelper.get(GET_PAST_EVENTS_JOINED, resultType, new ServiceCallback<>(handler, EventsResult.class), context);
    }

    /**
     * Uses the per-user path rather than GET_ONGOING_EVENTS, so user 7 gives "/events/user/7".
     */
    public void getOngoingEvents(int user_id, final ServiceHandler<EventsResult> handler, Context context) {
        Type resultType = new TypeToken<EventsResult>() {
        }.getType();

        String GET_ONGOING_EVENTS_JOINED = GET_ONGOING_EVENTS_WITH_USER + user_id;

        ApiHelper.get(GET_ONGOING_EVENTS_JOINED, resultType, new ServiceCallback<>(handler, EventsResult.class), context);
    }

    /**
     * Always asks for page "1" with up to "100" items, newest first. Attended events beyond the
     * first hundred are not requested by this method.
     */
    public void postGetEventsAttended(int user_id, final ServiceHandler<EventsResult> handler, Context context) {
        Type resultType = new TypeToken<EventsResult>() {
        }.getType();

        JsonObject params = new JsonObject();
        params.addProperty("length", "100");
        params.addProperty("page_no", "1");
        params.addProperty("search_key", "");
        params.addProperty("order", "DESC");

        String url = GET_EVENTS_ATTENDED + user_id;
        ApiHelper.post(url, params, resultType,
                new ServiceCallback<>(handler, EventsResult.class), context);
    }

    /**
     * User 7 gives "/artists/user/7".
     */
    public void getArtists(int user_id, final ServiceHandler<ArtistsResult> handler, Context context) {
        Type resultType = new TypeToken<ArtistsResult>() {
        }.getType();

        String GET_ARTIST_WITH_USER_ID = GET_ARTISTS + user_id;

        ApiHelper.get(GET_ARTIST_WITH_USER_ID, resultType, new ServiceCallback<>(handler, ArtistsResult.class), context);
    }

    /**
     * Takes the handler before the user id, unlike most methods here. User 7 gives
     * "/artist/featured/7".
     */
    public void getFeaturedArtist(final ServiceHandler<FeaturedArtistResult> handler, int user_id, Context context) {
        Type resultType = new TypeToken<FeaturedArtistResult>() {
        }.getType();

        String GET_FEATURED_ARTIST_WITH_USER = GET_FEATURED_ARTIST + "/" + user_id;

        ApiHelper.get(GET_FEATURED_ARTIST_WITH_USER, resultType, new ServiceCallback<>(handler, FeaturedArtistResult.class), context);
    }

    /**
     * User 7 gives "/userfavoriteartists/7".
     */
    public void getFavoriteFeaturedArtist(int user_id, final ServiceHandler<GetFavoriteArtistResult> handler, Context context) {
        Type resultType = new TypeToken<GetFavoriteArtistResult>() {
        }.getType();

        String url = GET_GALLERY_FAVORITE_ARTISTS + "/" + user_id;
        ApiHelper.get(url,
                resultType,
                new ServiceCallback<>(handler, GetFavoriteArtistResult.class), context);
    }

    /**
     * Handler comes first in the arguments. User 7 gives "/image/favorites/7".
     */
    public void getFavoritedImages(final ServiceHandler<FavoriteByUserIdResult> handler, int user_id, Context context) {
        Type resultType = new TypeToken<FavoriteByUserIdResult>() {
        }.getType();

        String GET_FAVORITED_IMAGES_BY_USER = GET_FAVORITED_IMAGES + "/" + user_id;

        ApiHelper.get(GET_FAVORITED_IMAGES_BY_USER, resultType, new ServiceCallback<>(handler, FavoriteByUserIdResult.class), context);
    }

    /**
     * Event 12 gives "/assessments/event/12".
     */
    public void getAssessmentsByEventId(final ServiceHandler<AssessmentsByEventIdResult> handler, int event_id, Context context) {
        Type resultType = new TypeToken<AssessmentsByEventIdResult>() {
        }.getType();

        String GET_ASSESSMENTS_BY_EVENT_ID_FULL = GET_ASSESSMENTS_BY_EVENT_ID + "/" + event_id;

        ApiHelper.get(GET_ASSESSMENTS_BY_EVENT_ID_FULL, resultType, new ServiceCallback<>(handler, AssessmentsByEventIdResult.class), context);
    }

    /**
     * Quiz 3 gives "/quizzes/3".
     */
    public void getAllQuizzesById(final ServiceHandler<Quizzes> handler, int quiz_id, Context context) {
        Type resultType = new TypeToken<Quizzes>() {
        }.getType();

        String GET_QUIZZES_BY_ID = GET_QUIZZES + "/" + quiz_id;
        ApiHelper.get(GET_QUIZZES_BY_ID, resultType, new ServiceCallback<>(handler, Quizzes.class), context);
    }

    /**
     * Quiz 3, question 5 gives "/questions/3/5".
     */
    public void getQuestions(final ServiceHandler<Question> handler, int quiz_id, int question_id, Context context) {
        Type resultType = new TypeToken<Question>() {
        }.getType();

        String GET_QUESTIONS_BY_ID = GET_QUESTIONS + "/" + quiz_id + "/" + question_id;
        ApiHelper.get(GET_QUESTIONS_BY_ID, resultType, new ServiceCallback<>(handler, Question.class), context);
    }

    /**
     * Same shape as getQuestions on the campus path: quiz 3, question 5 gives
     * "/campusquestions/3/5".
     */
    public void getCampusQuestions(final ServiceHandler<Question> handler, int quiz_id, int question_id, Context context) {
        Type resultType = new TypeToken<Question>() {
        }.getType();

        String GET_QUESTIONS_BY_ID = GET_CAMPUS_QUESTIONS + "/" + quiz_id + "/" + question_id;
        ApiHelper.get(GET_QUESTIONS_BY_ID, resultType, new ServiceCallback<>(handler, Question.class), context);
    }

    /**
     * User 7 gives "/statistics/user/7".
     */
    public void getUserStats(final ServiceHandler<UserStats> handler, int user_id, Context context) {
        Type resultType = new TypeToken<UserStats>() {
        }.getType();

        String GET_USER_STATS_BY_USERID = GET_USER_STATS + user_id;
        ApiHelper.get(GET_USER_STATS_BY_USERID, resultType, new ServiceCallback<>(handler, UserStats.class), context);
    }

    /**
     * User 7 gives "/userpoints/7".
     */
    public void getPoints(final ServiceHandler<ProfilePointsModel> handler, int user_id, Context context) {
        Type resultType = new TypeToken<ProfilePointsModel>() {
        }.getType();

        String GET_POINTS_BY_USERID = GET_POINTS + user_id;
        ApiHelper.get(GET_POINTS_BY_USERID, resultType, new ServiceCallback<>(handler, ProfilePointsModel.class), context);
    }

    /**
     * Fixed path with no parameters; the reply is parsed as DashboardModules.
     */
    public void getDashboardData(final ServiceHandler<DashboardModules> handler, Context context) {
        Type resultType = new TypeToken<DashboardModules>() {
        }.getType();
        ApiHelper.get(GET_DASHBOARD, resultType, new ServiceCallback<>(handler, DashboardModules.class), context);
    }

    /**
     * Builds the answers array from the answered entries only, in list order, each as
     * {"answer_id": "<choice id>"} with the id as a string. For entries with choice ids 11,
     * unanswered and 14, the array is [{"answer_id":"11"},{"answer_id":"14"}]. With nothing
     * answered, an empty array is sent. quizAnswers must not be null, because the for-each loop
     * would throw.
     */
    public void postQuizAnswer(int user_id, int quiz_id, List<QuizAnswer> quizAnswers, final ServiceHandler<QuizResult> handler, Context context) {
        Type resultType = new TypeToken<QuizResult>() {
        }.getType();

        JsonArray answerList = new JsonArray();
        for (QuizAnswer quizAnswer : quizAnswers) {
            if (quizAnswer.isAnswered()) {
                JsonObject listElement = new JsonObject();
                listElement.addProperty("answer_id", String.valueOf(quizAnswer.getChoiceId()));
                answerList.add(listElement);
            }
        }

        JsonObject params = new JsonObject();
        params.addProperty("user_id", String.valueOf(user_id));
        params.addProperty("quiz_id", String.valueOf(quiz_id));
        params.add("answers", answerList);

        ApiHelper.post(POST_QUIZ_ANSWER, params, resultType,
                new ServiceCallback<>(handler, QuizResult.class), context);
    }

    /**
     * Builds the same body as postQuizAnswer but posts it to the campus answer path.
     */
    public void postCampusQuizAnswer(int user_id, int quiz_id, List<QuizAnswer> quizAnswers, final ServiceHandler<QuizResult> handler, Context context) {
        Type resultType = new TypeToken<QuizResult>() {
        }.getType();

        JsonArray answerList = new JsonArray();
        for (QuizAnswer quizAnswer : quizAnswers) {
            if (quizAnswer.isAnswered()) {
                JsonObject listElement = new JsonObject();
                listElement.addProperty("answer_id", String.valueOf(quizAnswer.getChoiceId()));
                answerList.add(listElement);
            }
        }

        JsonObject params = new JsonObject();
        params.addProperty("user_id", String.valueOf(user_id));
        params.addProperty("quiz_id", String.valueOf(quiz_id));
        params.add("answers", answerList);

        ApiHelper.post(POST_CAMPUS_QUIZ_ANSWER, params, resultType,
                new ServiceCallback<>(handler, QuizResult.class), context);
    }

    /**
     * Both ids are sent as strings. Uses a BaseServiceCallback, so only a fault or a string
     * message reaches the handler.
     */
    public void postEventLog(int user_id, int event_id, final BaseServiceHandler handler, Context context) {

        JsonObject params = new JsonObject();
        params.addProperty("user_id", String.valueOf(user_id));
        params.addProperty("event_id", String.valueOf(event_id));

        ApiHelper.post(POST_EVENT_LOG, params, null,
                new BaseServiceCallback(handler), context);
    }

    /**
     * Fixed path; the reply is parsed as RewardsModel.
     */
    public void getRewards(final ServiceHandler<RewardsModel> handler, Context context) {
        Type resultType = new TypeToken<RewardsModel>() {
        }.getType();
        ApiHelper.get(GET_REWARDS, resultType, new ServiceCallback<>(handler, RewardsModel.class), context);
    }

    /**
     * Ids go into the body as JSON numbers.
     */
    public void postRedeem(int user_id, int prize_id, final ServiceHandler<RedeemResult> handler, Context context) {
        Type resultType = new TypeToken<RedeemResult>() {
        }.getType();

        JsonObject params = new JsonObject();
        params.addProperty("user_id", user_id);
        params.addProperty("prize_id", prize_id);

        ApiHelper.post(POST_REDEEM, params, resultType,
                new ServiceCallback<>(handler, RedeemResult.class), context);
    }

    /**
     * User 7 gives "/redeemlist/7".
     */
    public void getRedeemList(int user_id, final ServiceHandler<RedeemList> handler, Context context) {
        Type resultType = new TypeToken<RedeemList>() {
        }.getType();

        String GET_REDEEM_LIST_BY_USER_ID = GET_REDEEM_LIST + user_id;

        ApiHelper.get(GET_REDEEM_LIST_BY_USER_ID, resultType, new ServiceCallback<>(handler, RedeemList.class), context);
    }

    /**
     * Building 4 gives "/campus/building/info/4".
     */
    public void getCampusBuildingInfo(int building_id, final ServiceHandler<GetCampusBuildingInfo> handler, Context context) {
        Type resultType = new TypeToken<GetCampusBuildingInfo>() {
        }.getType();

        String GET_CAMPUS_INFO_BY_BUILDING_ID = GET_CAMPUS_BUILDING_INFO + building_id;

        ApiHelper.get(GET_CAMPUS_INFO_BY_BUILDING_ID, resultType, new ServiceCallback<>(handler, GetCampusBuildingInfo.class), context);
    }

    /**
     * Fixed path; the reply is parsed as GetCampusInfo.
     */
    public void getCampusInfo(final ServiceHandler<GetCampusInfo> handler, Context context) {
        Type resultType = new TypeToken<GetCampusInfo>() {
        }.getType();

        ApiHelper.get(GET_CAMPUS_INFO, resultType, new ServiceCallback<>(handler, GetCampusInfo.class), context);
    }

    /**
     * No Gson type is passed. onSuccess(UserRoleAddResult) fires only if the result handed back is
     * already that class, and otherwise only the string message arrives.
     */
    public void addUseRoleUser(int user_id, int role, final ServiceHandler<UserRoleAddResult> handler, Context context) {
        JsonObject params = new JsonObject();
        params.addProperty("user_id", user_id);
        params.addProperty("role", role);

        ApiHelper.post(POST_USERROLE_USER, params, null,
                new ServiceCallback<>(handler, UserRoleAddResult.class), context);
    }

    /**
     * User 7 gives "/historyuserpoints/7".
     */
    public void getPointsHistory(int user_id, final ServiceHandler<GetPointsHistoryResult> handler, Context context) {
        Type resultType = new TypeToken<GetPointsHistoryResult>() {
        }.getType();

        String GET_POINTS_HISTORY_USER_ID = GET_POINTS_HISTORY + "/" + user_id;
        ApiHelper.get(GET_POINTS_HISTORY_USER_ID, resultType, new ServiceCallback<>(handler, GetPointsHistoryResult.class), context);
    }


    /************************************************** API CALLBACK **************************************************/
    class BaseServiceCallback implements ApiHelper.ApiRequestCallback {

        /**
         * Sent when a Map reply has no "data" key, or when the result is neither an ApiError nor a
         * Map. That includes null results, lists and typed objects.
         */
        private static final String DEFAULT_SUCCESS_MESSAGE = "Success!";
        /**
         * Protected so ServiceCallback can cast it back to the ServiceHandler<T> its constructors
         * received.
         */
        protected BaseServiceHandler handler;

        public BaseServiceCallback(BaseServiceHandler handler) {
            this.handler = handler;
        }

        /**
         * Chooses by the runtime type of the result, with the checks in order. An ApiError goes to
         * onFault. A Map with a "data" key sends that value as text. Any other result, including
         * null since instanceof is false for null, sends "Success!". A null handler makes the
         * reply be dropped without error.
         */
        @Override
        public void onTaskComplete(Object result) {

            if (handler == null) {
                return;
            }

            if (result instanceof ApiError) {
                handler.onFault((ApiError) result);

            } else if (result instanceof Map) {
                // Unchecked cast; only containsKey and get are used, so the value types are never
                // assumed.
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) result;

                if (map.containsKey("data")) {
                    // A null value is turned into "" rather than calling toString on null. For
                    // example, {"data": 5} sends "5" and {"data": null} sends "".
                    handler.onSuccess(map.get("data") == null ? "" : map.get("data").toString());
                } else {
                    handler.onSuccess(DEFAULT_SUCCESS_MESSAGE);
                }
            } else {
                handler.onSuccess(DEFAULT_SUCCESS_MESSAGE);
            }
        }
    }

    /**
     * Adds typed delivery on top of the base message handling. The base handling has already run
     * by the time the typed onSuccess overloads are called.
     */
    class ServiceCallback<T> extends BaseServiceCallback {

        /**
         * Null when the one-argument constructor is used; then only List results are delivered in
         * typed form.
         */
        private Class<T> type;

        /**
         * Without a class, typed onSuccess(T) is never called, only onSuccess(List<T>).
         */
        public ServiceCallback(ServiceHandler<T> handler) {
            super(handler);
        }

        public ServiceCallback(ServiceHandler<T> handler, Class<T> type) {
            super(handler);
            this.type = type;
        }

        /**
         * Every result first goes through the base dispatch. A typed reply therefore produces
         * onSuccess("Success!") and then onSuccess(T), and a List produces the string message and
         * then onSuccess(List<T>). The List and class checks are separate ifs, so both would run
         * if type matched a List.
         */
        @SuppressWarnings("unchecked")
        @Override
        public void onTaskComplete(Object result) {

            // Runs the fault or message dispatch before any typed delivery, so a handler sees the
            // string call first.
            super.onTaskComplete(result);

            // Needed even though the base method checks too: its early return ends only the base
            // method, not this one, and the cast below would then act on null.
            if (handler == null) {
                return;
            }

            // The cast holds because both constructors accept only a ServiceHandler<T> for the
            // handler field.
            ServiceHandler<T> genericHandler = (ServiceHandler<T>) handler;

            // Elements of the list are not checked against T; a wrong element type only shows up
            // when the handler reads them.
            if (result instanceof List) {
                genericHandler.onSuccess((List<T>) result);
            }

            // isInstance is false for null and for any other class, so an ApiError or a Map never
            // reaches the typed onSuccess.
            if (type != null && type.isInstance(result)) {
                genericHandler.onSuccess((T) result);
            }
        }
    }


    /************************************************** API HANDLER **************************************************/
    public static class BaseServiceHandler {
        /**
         * Empty defaults, so a subclass overrides only the replies it cares about. Receives the
         * "data" text or "Success!".
         */
        public void onSuccess(String msg) {
        }

        public void onSuccess(ApiError.ErrorCode result) {
        }

        /**
         * Called with the ApiError when the result is an ApiError.
         */
        public void onFault(ApiError error) {
        }
    }

    /**
     * Typed handler; T must match the class given to ServiceCallback for onSuccess(T) to be
     * reached.
     */
    public static class ServiceHandler<T> extends BaseServiceHandler {
        /**
         * Called after the string onSuccess when the result is an instance of the callback's
         * class.
         */
        public void onSuccess(T result) {
        }

        /**
         * Called after the string onSuccess when the result is a List.
         */
        public void onSuccess(List<T> result) {
        }
    }
}
