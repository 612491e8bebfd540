/*
 * Turns a set of Retrofit service interfaces into one object that fires asynchronous HTTP calls
 * and hands each result to every registered ClientProxyListener. The constructor builds one OkHttp
 * client with 30-second timeouts and an interceptor that adds device, locale and client headers to
 * each request. It then creates all six service proxies from a single Retrofit instance, whose
 * callbacks run on a fixed pool of ten threads. Each request method enqueues one call and returns
 * at once, and its callback routes the outcome to either a typed success callback or
 * onResponseError. That error call carries a per-method request number, the HTTP or server code,
 * and a message. A listener hears only results that complete while it is registered, and results
 * for different calls can reach listeners at the same time from different threads.
 */
package app.draritra.vlive.protocol;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.protocol.interfaces.AdminService;
import app.draritra.vlive.protocol.interfaces.FeedService;
import app.draritra.vlive.protocol.interfaces.GeneralService;
import app.draritra.vlive.protocol.interfaces.RoomService;
import app.draritra.vlive.protocol.interfaces.SeatService;
import app.draritra.vlive.protocol.interfaces.UserService;
import app.draritra.vlive.protocol.model.body.AdminLoginRequestBody;
import app.draritra.vlive.protocol.model.body.BanRoomBody;
import app.draritra.vlive.protocol.model.body.BanUserBody;
import app.draritra.vlive.protocol.model.body.BatchFollowRequestBody;
import app.draritra.vlive.protocol.model.body.ConnectFacebookRequestBody;
import app.draritra.vlive.protocol.model.body.ConnectInstagramRequestBody;
import app.draritra.vlive.protocol.model.body.ConnectTwitterRequestBody;
import app.draritra.vlive.protocol.model.body.CreateRoomRequestBody;
import app.draritra.vlive.protocol.model.body.CreateUserRequestBody;
import app.draritra.vlive.protocol.model.body.LoginRequestBody;
import app.draritra.vlive.protocol.model.body.ModifySeatStateRequestBody;
import app.draritra.vlive.protocol.model.body.ModifyUserStateRequestBody;
import app.draritra.vlive.protocol.model.body.SeatInteractionRequestBody;
import app.draritra.vlive.protocol.model.body.UserRequestBody;
import app.draritra.vlive.protocol.model.body.UserSearchRequestBody;
import app.draritra.vlive.protocol.model.model.CreateRoomOption;
import app.draritra.vlive.protocol.model.response.AdminLoginResponse;
import app.draritra.vlive.protocol.model.response.BanRoomResponse;
import app.draritra.vlive.protocol.model.response.BanUserResponse;
import app.draritra.vlive.protocol.model.response.BooleanResponse;
import app.draritra.vlive.protocol.model.response.ChallengeResponse;
import app.draritra.vlive.protocol.model.response.ConnectFacebookResponse;
import app.draritra.vlive.protocol.model.response.ConnectInstagramResponse;
import app.draritra.vlive.protocol.model.response.ConnectTwitterResponse;
import app.draritra.vlive.protocol.model.response.CreateRoomResponse;
import app.draritra.vlive.protocol.model.response.CreateUserResponse;
import app.draritra.vlive.protocol.model.response.DisconnectFacebookResponse;
import app.draritra.vlive.protocol.model.response.DisconnectInstagramResponse;
import app.draritra.vlive.protocol.model.response.DisconnectTwitterResponse;
import app.draritra.vlive.protocol.model.response.EditUserResponse;
import app.draritra.vlive.protocol.model.response.EnterRoomResponse;
import app.draritra.vlive.protocol.model.response.FeedListResponse;
import app.draritra.vlive.protocol.model.response.LeaveRoomResponse;
import app.draritra.vlive.protocol.model.response.LoginResponse;
import app.draritra.vlive.protocol.model.response.LongResponse;
import app.draritra.vlive.protocol.model.response.ModifySeatStateResponse;
import app.draritra.vlive.protocol.model.response.ModifyUserStateResponse;
import app.draritra.vlive.protocol.model.response.RecommendUserListResponse;
import app.draritra.vlive.protocol.model.response.RefreshTokenResponse;
import app.draritra.vlive.protocol.model.response.RefreshUserTokenResponse;
import app.draritra.vlive.protocol.model.response.RoomListResponse;
import app.draritra.vlive.protocol.model.response.SeatStateResponse;
import app.draritra.vlive.protocol.model.response.UploadAvatarResponse;
import app.draritra.vlive.protocol.model.response.UserFollowListResponse;
import app.draritra.vlive.protocol.model.response.UserListResponse;
import app.draritra.vlive.protocol.model.response.UserProfileResponse;
import app.draritra.vlive.protocol.model.response.UserSearchResponse;
import app.draritra.vlive.utils.AnalyticUtils;
import app.draritra.vlive.utils.UserUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Interceptor;
import retrofit2.converter.gson.GsonConverterFactory;
import com.google.gson.Gson;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import okhttp3.Request;

/**
 * Holds no user session of its own: uid and token arrive as arguments on each call, so one
 * instance can issue requests for any user, and the listener list is its only mutable shared
 * state. Request methods return before any network work is done; results come back only through
 * the registered listeners, never as return values.
 */
public class Client {

    // 网络请求线程池大小
    public static final int MAX_RESPONSE_THREAD = 10;

    // 网络请求超时时间（秒）
    public static final int DEFAULT_TIMEOUT_IN_SECONDS = 30;

    // 服务器地址
    public static final String PRODUCT_DEV_ZZ_URL = "https://zz.liveaudio.example";
    public static final String PRODUCT_DEV_URL = "https://dev.liveaudio.example";
    /**
     * Base URL used by the Retrofit instance when the system property read in the constructor is
     * absent; the relative paths declared on the service interfaces resolve against it.
     */
    public static final String PRODUCT_API_URL = "https://api.liveaudio.example";

    // 响应错误码
    public static final int ERROR_CONNECTION = -1;  // 网络请求错误
    public static final int ERROR_NULL = -2;        // 网络请求响应为空
    /**
     * Success value of the server's own code field. Each callback compares body.code with it; any
     * other number, even a negative one equal to ERROR_CONNECTION, is forwarded to onResponseError
     * exactly as the server sent it.
     */
    public static final int ERROR_OK = 0;           // 网络请求正常

    /**
     * Message reported when the body is null and no error text could be read. For example a 204
     * reply has no content, so Retrofit gives a null body and a null error body, and listeners
     * receive the HTTP code 204 together with this text.
     */
    public static final String MSG_NULL_RESPONSE = "Response content is null";

    // 网络请求服务
    public final AdminService mAdminService;
    /**
     * Each service field is a Retrofit proxy built once in the constructor from one Retrofit
     * instance, so all six share the OkHttp client, the header interceptor, the callback thread
     * pool and the Gson converter. The fields are public and final, so callers can invoke them
     * directly, in which case the listener dispatch in this class is not involved.
     */
    public final GeneralService mGeneralService;
    public final FeedService mFeedService;
    public final RoomService mRoomService;
    public final SeatService mSeatService;
    public final UserService mUserService;

    // 客户端代理监听器列表
    public List<ClientProxyListener> mProxyListeners = new CopyOnWriteArrayList<>();

    /**
     * Creates the OkHttp client, then the Retrofit instance, then the service proxies; each step
     * needs the object built before it. The Context is captured by the interceptor lambda and used
     * on every request, so it stays referenced for as long as the OkHttp client built here lives.
     * Nothing is sent during construction.
     */
    public Client(Context context) {
        // 网络请求拦截器
        final Interceptor interceptor = chain -> addCommonHeaders(context, chain);

        // 网络请求客户端
        OkHttpClient.Builder mClientBuilder = new OkHttpClient().newBuilder();
        // The three limits apply separately, 30 seconds each: connecting, waiting between reads
        // and waiting between writes. A transfer that keeps making progress can therefore take
        // longer than 30 seconds in total, while a stall in any one phase fails the call through
        // onFailure with ERROR_CONNECTION.
        mClientBuilder.connectTimeout(DEFAULT_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
        mClientBuilder.readTimeout(DEFAULT_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
        mClientBuilder.writeTimeout(DEFAULT_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS);
        // Added as an application interceptor, so addCommonHeaders runs once per call on the
        // request as built from the service annotations, before OkHttp follows any redirect.
        mClientBuilder.addInterceptor(interceptor);

        final OkHttpClient client = mClientBuilder.build();

        // 构造Retrofit对象
        final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The system property "liveserver.url" points the module at another server, e.g. a local stand-in.
        retrofitBuilder.baseUrl(System.getProperty("liveserver.url", PRODUCT_API_URL));
        retrofitBuilder.client(client);
        // 响应线程池
        retrofitBuilder.callbackExecutor(Executors.newFixedThreadPool(MAX_RESPONSE_THREAD));
        // json请求响应转换器
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(new Gson()));
        // Retrofit delivers every onResponse and onFailure through the fixed pool configured above
        // rather than through the main thread, so listener methods run on one of ten worker
        // threads and may run concurrently for different calls. Listener code that touches views
        // has to switch threads itself.
        final Retrofit retrofit = retrofitBuilder.build();

        // 构建服务接口
        mGeneralService = retrofit.create(GeneralService.class);
        // create returns a dynamic proxy; Retrofit parses a service method's annotations the first
        // time that method is called, so a malformed annotation shows up at the first request
        // rather than during construction.
        mUserService = retrofit.create(UserService.class);
        mRoomService = retrofit.create(RoomService.class);
        mSeatService = retrofit.create(SeatService.class);
        mFeedService = retrofit.create(FeedService.class);

        // 构建后台服务接口
        mAdminService = retrofit.create(AdminService.class);
    }

    // 添加公共Header
    public static okhttp3.Response addCommonHeaders(Context context, Interceptor.Chain chain) throws IOException {
        // 获取原始请求
        Request originalRequest = chain.request();
        if (originalRequest == null) {
            throw null;
        }

        // 重定义请求，添加header
        Request.Builder builder = originalRequest.newBuilder();

        // 获取client信息
        DraritraManager.ClientInfo clientInfo = DraritraManager.getInstance().client();

        // 添加User-Agent
        String userAgent = WebSettings.getDefaultUserAgent(context);
        // The User-Agent is built as "DraritraSDK/0.67", then "appId/version" when client info
        // exists, then the device's default WebView agent. For appId "demo" and version "2.1" it
        // starts "DraritraSDK/0.67 demo/2.1 ". Without client info the middle part is dropped.
        if (clientInfo != null) {
            builder.header("User-Agent", "DraritraSDK/0.67" + " " + clientInfo.appId + "/" +
                    clientInfo.version + " " + userAgent);
        } else {
            builder.header("User-Agent", "DraritraSDK/0.67" + " " + userAgent);
        }

        // 添加自定义header

        // 获取user region
        String region = originalRequest.header("CR-Region");
        // The region header is filled from the device only when the request built by the service
        // method carries no CR-Region value or an empty one, so a non-empty value set there wins.
        // builder.header replaces instead of appending, so at most one region value is sent.
        if (region == null || region.isEmpty()) {
            builder.header("CR-Region", UserUtil.getUserCountry(context));
        }

        // Read on every request, so a change of the default locale applies from the next call on;
        // a Spanish default locale sends es.
        builder.header("CR-Language", Locale.getDefault().getLanguage());

        // 获取第一次启动
        long firstLaunch = DraritraManager.getInstance().preferences().getLong("key-first-launch", 0L);
        // The stored value is divided by 1000 with integer division, so a stored 5999 is sent as
        // 5; when the key is missing the default 0 is used and 0 is sent.
        builder.header("CR-FirstLaunch", String.valueOf(firstLaunch / 1000));

        // The device id, model, SDK version and platform headers are set on every request whether
        // or not client info exists; header() replaces any value the service method had already
        // set for these names.
        builder.header("CR-DeviceId", AnalyticUtils.getDeviceId(context));
        builder.header("CR-DeviceModel", Build.MODEL);
        // Same version text as the one in the User-Agent built above; if one literal changes the
        // other has to change with it for the two headers to agree.
        builder.header("CR-SDKVersion", "0.67");
        builder.header("CR-Platform", "Android");

        // add Client bundle & version
        if (clientInfo != null) {
            // Bundle and version are sent only when DraritraManager has client info. A null
            // clientInfo leaves both headers out, matching the shorter User-Agent above.
            builder.header("CR-ClientBundle", clientInfo.appId);
            builder.header("CR-ClientVersion", clientInfo.version);
            // The id token header is added only when the token is non-null and non-empty; a null
            // or empty token leaves the header out instead of sending a blank value.
            if (clientInfo.idToken != null && !clientInfo.idToken.isEmpty()) {
                builder.header("CR-ClientIdToken", clientInfo.idToken);
            }
        }

        // 继续执行请求
        return chain.proceed(builder.build());
    }

    /**
     * Enqueues the admin login and returns at once. Phone and pin travel in the JSON body and the
     * token as a separate service argument. Every failure outcome, whether server error, HTTP
     * error or transport failure, is reported under request number 1001, and success goes to
     * onAdminLoginResponse.
     */
    public void adminLogin(String token, String phone, String pin) {
        // 调用admin服务
        mAdminService.requestLogin(token, new AdminLoginRequestBody(phone, pin)).enqueue(new Callback<AdminLoginResponse>() {
            // Runs on the callback pool. For a 2xx reply the Gson converter fills body; for any
            // other status Retrofit leaves body null and keeps the raw reply in errorBody, which
            // is why both are read before dispatch.
            @Override
            public void onResponse(Call<AdminLoginResponse> call, Response<AdminLoginResponse> response) {
                // 获取解析的内容
                AdminLoginResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                // msg takes whatever response.errorBody().string() returns and is passed on only when body is
                // null. If response.errorBody() is null or reading it throws IOException, msg stays
                // MSG_NULL_RESPONSE. Every request method below repeats this step.
                if (response.errorBody() != null) {
                    // errorBody() returns the same object on both calls; string() reads the whole
                    // stream and closes it, so the text can be taken only once and is kept in msg
                    // to be shared by all listeners.
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        // The read failure is only printed; msg keeps the default text and
                        // dispatch to listeners still happens.
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    // The checks run in this order for each listener. A missing body reports
                    // response.code() with msg. Code ERROR_OK goes to the success callback. Any other
                    // code, negative ones included, reports the server's code and msg. An
                    // exception thrown by one listener leaves the loop, so the listeners after it
                    // are not called.
                    if (body == null) {
                        // Here the second argument is the HTTP status, not a server code: a 500
                        // reply whose body is the text oops yields onResponseError(1001, 500,
                        // "oops").
                        listener.onResponseError(1001, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onAdminLoginResponse(body);
                    } else {
                        // The server reported a failure inside a well-formed body; its code and
                        // msg are forwarded unchanged, and msg is null when the JSON had no such
                        // field, since Gson leaves absent fields unset.
                        listener.onResponseError(1001, body.code, body.msg);
                    }
                }
            }

            // Called for transport failures such as a refused connection or one of the 30-second
            // timeouts, and also when Gson cannot convert a 2xx body. No HTTP status exists here,
            // so ERROR_CONNECTION fills the code slot, and t.getMessage() can be null.
            @Override
            public void onFailure(Call<AdminLoginResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(1001, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Enqueues a room ban with the reason in BanRoomBody and roomId as its own service argument.
     * Reply-based errors carry request number 1000, while transport failures in onFailure carry
     * 1002, so a listener that filters by number needs both values to catch every failure of this
     * call.
     */
    public void banRoom(String token, String roomId, String reason) {
        // 调用admin服务
        mAdminService.requestBanRoom(token, roomId, new BanRoomBody(reason)).enqueue(new Callback<BanRoomResponse>() {
            @Override
            public void onResponse(Call<BanRoomResponse> call, Response<BanRoomResponse> response) {
                // 获取解析的内容
                BanRoomResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(1000, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        // Success hands the whole body to onBanRoomResponse; the same body object
                        // goes to each listener in turn, so a change one listener makes to it is
                        // seen by the listeners after it.
                        listener.onBanRoomResponse(body);
                    } else {
                        listener.onResponseError(1000, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<BanRoomResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(1002, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Same flow as banRoom: userId and reason go in BanUserBody, roomId as a separate argument;
     * reply errors use 1000 and transport failures 1002, and success goes to onBanUserResponse.
     */
    public void banUser(String token, String roomId, String userId, String reason) {
        // 调用admin服务
        mAdminService.requestBanUser(token, roomId, new BanUserBody(userId, reason)).enqueue(new Callback<BanUserResponse>() {
            @Override
            public void onResponse(Call<BanUserResponse> call, Response<BanUserResponse> response) {
                // 获取解析的内容
                BanUserResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(1000, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onBanUserResponse(body);
                    } else {
                        listener.onResponseError(1000, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<BanUserResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    // A transport failure here is indistinguishable by number from one in banRoom,
                    // since both report 1002 with ERROR_CONNECTION.
                    listener.onResponseError(1002, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Sends only the token, with no request body, and reports success through onChallengeResponse.
     * Reply errors and transport failures both use 1000, the same number banRoom and banUser use
     * for reply errors, so the number alone does not tell these three calls apart.
     */
    public void challenge(String token) {
        // 调用admin服务
        mAdminService.requestChallenge(token).enqueue(new Callback<ChallengeResponse>() {
            @Override
            public void onResponse(Call<ChallengeResponse> call, Response<ChallengeResponse> response) {
                // 获取解析的内容
                ChallengeResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(1000, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onChallengeResponse(body);
                    } else {
                        listener.onResponseError(1000, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ChallengeResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(1000, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Sends the code in ConnectFacebookRequestBody together with uid and token. Every error path
     * uses 14 and success calls onConnectFacebookResponse. The code is placed in the body
     * unchecked; Gson by default omits a null field from the JSON it writes.
     */
    public void connectFacebook(long uid, String token, String code) {
        // 调用用户服务
        mUserService.requestUserConnectFacebook(uid, token, new ConnectFacebookRequestBody(code)).enqueue(new Callback<ConnectFacebookResponse>() {
            @Override
            public void onResponse(Call<ConnectFacebookResponse> call, Response<ConnectFacebookResponse> response) {
                // 获取解析的内容
                ConnectFacebookResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(14, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onConnectFacebookResponse(body);
                    } else {
                        listener.onResponseError(14, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ConnectFacebookResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(14, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Same shape as connectFacebook with ConnectInstagramRequestBody; every error path uses 12 and
     * success calls onConnectInstagramResponse.
     */
    public void connectInstagram(long uid, String token, String code) {
        // 调用用户服务
        mUserService.requestUserConnectInstagram(uid, token, new ConnectInstagramRequestBody(code)).enqueue(new Callback<ConnectInstagramResponse>() {
            @Override
            public void onResponse(Call<ConnectInstagramResponse> call, Response<ConnectInstagramResponse> response) {
                // 获取解析的内容
                ConnectInstagramResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(12, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onConnectInstagramResponse(body);
                    } else {
                        listener.onResponseError(12, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ConnectInstagramResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(12, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Sends two strings, publicAuth then privateAuth, in ConnectTwitterRequestBody; since both are
     * plain strings the compiler cannot catch a caller that swaps them. Every error path uses 17
     * and success calls onConnectTwitterResponse.
     */
    public void connectTwitter(long uid, String token, String publicAuth, String privateAuth) {
        // 调用用户服务
        mUserService.requestUserConnectTwitter(uid, token, new ConnectTwitterRequestBody(publicAuth, privateAuth)).enqueue(new Callback<ConnectTwitterResponse>() {
            @Override
            public void onResponse(Call<ConnectTwitterResponse> call, Response<ConnectTwitterResponse> response) {
                // 获取解析的内容
                ConnectTwitterResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(17, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onConnectTwitterResponse(body);
                    } else {
                        listener.onResponseError(17, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ConnectTwitterResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(17, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Packs name, capacity, description, isOpen, tags and the bucket of CreateRoomOption values
     * into one CreateRoomRequestBody. The number 100 is passed to the service and also used for
     * every error callback in this method, so the two stay equal. Success calls
     * onCreateRoomResponse.
     */
    public void createRoom(long uid, String token, String name, int capacity,
                           String description, boolean isOpen, String[] tags, List<CreateRoomOption> bucket) {
        // 调用房间服务
        mRoomService.requestCreateLiveRoom(token, uid, 100,
                new CreateRoomRequestBody(name, capacity, description, isOpen, tags, bucket)).enqueue(new Callback<CreateRoomResponse>() {
            @Override
            public void onResponse(Call<CreateRoomResponse> call, Response<CreateRoomResponse> response) {
                // 获取解析的内容
                CreateRoomResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(100, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onCreateRoomResponse(body);
                    } else {
                        listener.onResponseError(100, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<CreateRoomResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(100, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Needs no token, only uid; nickname, email, phone, regionCode and phoneCode go in
     * CreateUserRequestBody. The number 1 is sent to the service and used on every error path;
     * success calls onCreateUserResponse.
     */
    public void createUser(long uid, String nickname, String email, String phone, String regionCode, String phoneCode) {
        // 调用用户服务
        mUserService.requestCreateUser(uid, 1,
                new CreateUserRequestBody(nickname, email, phone, regionCode, phoneCode)).enqueue(new Callback<CreateUserResponse>() {
            @Override
            public void onResponse(Call<CreateUserResponse> call, Response<CreateUserResponse> response) {
                // 获取解析的内容
                CreateUserResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(1, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onCreateUserResponse(body);
                    } else {
                        listener.onResponseError(1, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<CreateUserResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(1, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Sends uid and token only, with no body. Success calls onDisconnectFacebookResponse and
     * errors use 15, a different number from connectFacebook's 14, so listeners can tell a failed
     * link from a failed unlink.
     */
    public void disconnectFacebook(long uid, String token) {
        // 调用用户服务
        mUserService.requestUserDisconnectFacebook(uid, token).enqueue(new Callback<DisconnectFacebookResponse>() {
            @Override
            public void onResponse(Call<DisconnectFacebookResponse> call, Response<DisconnectFacebookResponse> response) {
                // 获取解析的内容
                DisconnectFacebookResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(15, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onDisconnectFacebookResponse(body);
                    } else {
                        listener.onResponseError(15, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<DisconnectFacebookResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(15, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Body-less call with uid and token; errors use 13, one above connectInstagram's 12, and
     * success calls onDisconnectInstagramResponse.
     */
    public void disconnectInstagram(long uid, String token) {
        // 调用用户服务
        mUserService.requestUserDisconnectInstagram(uid, token).enqueue(new Callback<DisconnectInstagramResponse>() {
            @Override
            public void onResponse(Call<DisconnectInstagramResponse> call, Response<DisconnectInstagramResponse> response) {
                // 获取解析的内容
                DisconnectInstagramResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(13, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onDisconnectInstagramResponse(body);
                    } else {
                        listener.onResponseError(13, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<DisconnectInstagramResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(13, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Body-less call with uid and token; errors use 18, one above connectTwitter's 17, and success
     * calls onDisconnectTwitterResponse.
     */
    public void disconnectTwitter(long uid, String token) {
        // 调用用户服务
        mUserService.requestUserDisconnectTwitter(uid, token).enqueue(new Callback<DisconnectTwitterResponse>() {
            @Override
            public void onResponse(Call<DisconnectTwitterResponse> call, Response<DisconnectTwitterResponse> response) {
                // 获取解析的内容
                DisconnectTwitterResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(18, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onDisconnectTwitterResponse(body);
                    } else {
                        listener.onResponseError(18, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<DisconnectTwitterResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(18, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Uses the same service method as editUser but passes 9 and the five-argument UserRequestBody
     * that also carries description; email goes outside the body. Success reaches
     * onEditUserResponse, the callback editUser also uses, so on success a listener cannot tell
     * from the callback which of the two calls finished; only errors differ, 9 here against 2
     * there.
     */
    public void editDescription(long uid, String token, String email, String description, String nickname,
                                String avatar, String background, String birthday) {
        // 调用用户服务
        mUserService.requestEditUser(token, uid, 9, email,
                new UserRequestBody(nickname, avatar, background, birthday, description)).enqueue(new Callback<EditUserResponse>() {
            @Override
            public void onResponse(Call<EditUserResponse> call, Response<EditUserResponse> response) {
                // 获取解析的内容
                EditUserResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(9, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onEditUserResponse(body);
                    } else {
                        listener.onResponseError(9, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<EditUserResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(9, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Like editDescription but with number 2 and the four-argument UserRequestBody that has no
     * description; email is again passed outside the body, and success reaches the shared
     * onEditUserResponse.
     */
    public void editUser(long uid, String token, String email, String nickname,
                         String avatar, String background, String birthday) {
        // 调用用户服务
        mUserService.requestEditUser(token, uid, 2, email,
                new UserRequestBody(nickname, avatar, background, birthday)).enqueue(new Callback<EditUserResponse>() {
            @Override
            public void onResponse(Call<EditUserResponse> call, Response<EditUserResponse> response) {
                // 获取解析的内容
                EditUserResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(2, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onEditUserResponse(body);
                    } else {
                        listener.onResponseError(2, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<EditUserResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(2, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Sends token, uid, 102 and roomId to requestEnterLiveRoom. Success calls onEnterRoomResponse
     * and every error path uses 102.
     */
    public void enterRoom(long uid, String token, String roomId,
                          String reserved1, String reserved2) {
        // 调用房间服务
        mRoomService.requestEnterLiveRoom(token, uid, 102, roomId).enqueue(new Callback<EnterRoomResponse>() {
            @Override
            public void onResponse(Call<EnterRoomResponse> call, Response<EnterRoomResponse> response) {
                // 获取解析的内容
                EnterRoomResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(102, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onEnterRoomResponse(body);
                    } else {
                        listener.onResponseError(102, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<EnterRoomResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(102, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Sends token, uid and 103, with reserved1 passed through unchanged as the last service
     * argument. Success calls onLeaveRoomResponse and every error path uses 103.
     */
    public void leaveRoom(long uid, String token, String reserved1) {
        // 调用房间服务
        mRoomService.requestLeaveLiveRoom(token, uid, 103, reserved1).enqueue(new Callback<LeaveRoomResponse>() {
            @Override
            public void onResponse(Call<LeaveRoomResponse> call, Response<LeaveRoomResponse> response) {
                // 获取解析的内容
                LeaveRoomResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(103, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onLeaveRoomResponse(body);
                    } else {
                        listener.onResponseError(103, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<LeaveRoomResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(103, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Needs no token: uid, 3 and a LoginRequestBody holding nickname and email. Success calls
     * onLoginResponse; verify reuses the LoginResponse type but reports through
     * onVerifyUserResponse and 21, so the two calls stay distinct for listeners.
     */
    public void login(long uid, String nickname, String email) {
        // 调用用户服务
        mUserService.requestLogin(uid, 3, new LoginRequestBody(nickname, email)).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // 获取解析的内容
                LoginResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(3, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onLoginResponse(body);
                    } else {
                        listener.onResponseError(3, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(3, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Builds the request body with seatId and state before enqueuing; token and roomId go as
     * separate arguments. Error paths use 108.
     */
    public void modifySeatState(String token, String roomId, int seatId, int state) {
        // 调用座位服务
        ModifySeatStateRequestBody body = new ModifySeatStateRequestBody(seatId, state);
        // The callback declares onFailure before onResponse; Retrofit calls them by name, so their
        // order in the class has no effect.
        mSeatService.requestModifySeatStates(token, roomId, body).enqueue(new Callback<ModifySeatStateResponse>() {
            @Override
            public void onFailure(Call<ModifySeatStateResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(108, ERROR_CONNECTION, t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<ModifySeatStateResponse> call, Response<ModifySeatStateResponse> response) {
                // 获取解析的内容
                ModifySeatStateResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调，成功时不回调
                for (ClientProxyListener listener : mProxyListeners) {
                    // A null body reports the HTTP status as in the other methods; when body.code
                    // equals ERROR_OK the loop makes no call at all, so listeners learn of success
                    // only by the absence of an error.
                    if (body == null) {
                        listener.onResponseError(108, response.code(), msg);
                    } else if (body.code != ERROR_OK) {
                        listener.onResponseError(108, body.code, body.msg);
                    }
                }
            }
        });
    }

    /**
     * uid here is a String, unlike the long uid most other methods take; mic, video and rtc go in
     * ModifyUserStateRequestBody, and token, roomId and uid as separate arguments. Success calls
     * onModifyUserStateResponse and errors use 107.
     */
    public void modifyUserState(String token, String roomId, String uid, int mic, int video, int rtc) {
        // 调用房间服务
        mRoomService.requestModifyUserState(token, roomId, uid, new ModifyUserStateRequestBody(mic, video, rtc)).enqueue(new Callback<ModifyUserStateResponse>() {
            @Override
            public void onResponse(Call<ModifyUserStateResponse> call, Response<ModifyUserStateResponse> response) {
                // 获取解析的内容
                ModifyUserStateResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(107, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onModifyUserStateResponse(body);
                    } else {
                        listener.onResponseError(107, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ModifyUserStateResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(107, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Passes uid, 105 and the token to requestRefreshToken; the reply is parsed as
     * RefreshTokenResponse and success reaches onRefreshRtcTokenResponse, while every error path
     * uses 105.
     */
    public void refreshRtcToken(long uid, String token) {
        // 调用其他服务
        mGeneralService.requestRefreshToken(uid, 105, token).enqueue(new Callback<RefreshTokenResponse>() {
            @Override
            public void onResponse(Call<RefreshTokenResponse> call, Response<RefreshTokenResponse> response) {
                // 获取解析的内容
                RefreshTokenResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(105, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onRefreshRtcTokenResponse(body);
                    } else {
                        listener.onResponseError(105, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<RefreshTokenResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(105, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Same shape as refreshRtcToken with requestRefreshUserToken and 106; success reaches
     * onRefreshUserTokenResponse. A transport failure arrives as onResponseError(106, -1,
     * message), so a listener waiting for a new token has to handle that error path as well.
     */
    public void refreshUserToken(long uid, String token) {
        // 调用其他服务
        mGeneralService.requestRefreshUserToken(uid, 106, token).enqueue(new Callback<RefreshUserTokenResponse>() {
            @Override
            public void onResponse(Call<RefreshUserTokenResponse> call, Response<RefreshUserTokenResponse> response) {
                // 获取解析的内容
                RefreshUserTokenResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(106, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onRefreshUserTokenResponse(body);
                    } else {
                        listener.onResponseError(106, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<RefreshUserTokenResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(106, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Ignores a listener already in the list, compared with equals, so registering the same
     * listener twice still gives one callback per event. Each add copies the backing array, and
     * the dispatch loops iterate over a snapshot, so a listener registered from inside a callback
     * does not disturb the dispatch in progress and hears only later results.
     */
    public void registerProxyListener(final ClientProxyListener listener) {
        if (!mProxyListeners.contains(listener)) {
            mProxyListeners.add(listener);
        }
    }

    /**
     * Removes the first entry equal to the listener; one that is not registered is ignored. A
     * dispatch already iterating keeps its snapshot, so a listener removed while a callback is
     * running can still receive that one result.
     */
    public void removeProxyListener(final ClientProxyListener listener) {
        mProxyListeners.remove(listener);
    }

    /**
     * Sends the list of user ids in BatchFollowRequestBody; success goes to onUserFollowResponse,
     * the same callback requestUserFollow uses, while errors use 20 instead of 6. The list is
     * passed on as given, with no check for null or empty here.
     */
    public void requestBatchFollow(long uid, String token, List<String> users) {
        // 调用用户服务
        mUserService.requestBatchFollowUser(uid, token, new BatchFollowRequestBody(users)).enqueue(new Callback<BooleanResponse>() {
            @Override
            public void onResponse(Call<BooleanResponse> call, Response<BooleanResponse> response) {
                // 获取解析的内容
                BooleanResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(20, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onUserFollowResponse(body);
                    } else {
                        listener.onResponseError(20, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<BooleanResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(20, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * token comes first in this service call, then uid, 200, lastFeedId and reserved1; lastFeedId
     * and reserved1 are passed through unchanged. Success calls onFeedListResponse and every error
     * path uses 200.
     */
    public void requestFeedList(String token, long uid, String lastFeedId, String reserved1) {
        // 调用服务
        mFeedService.requestFeedList(token, uid, 200, lastFeedId, reserved1).enqueue(new Callback<FeedListResponse>() {
            @Override
            public void onResponse(Call<FeedListResponse> call, Response<FeedListResponse> response) {
                // 获取解析的内容
                FeedListResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(200, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onFeedListResponse(body);
                    } else {
                        listener.onResponseError(200, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<FeedListResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(200, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Passes token, uid, 11 and reserved1; success goes to onRecommendUserListResponse, a callback
     * shared with requestSuggestionUserList, and errors use 11.
     */
    public void requestRecommendUser(long uid, String token, String reserved1) {
        // 调用用户服务
        mUserService.requestRecommendUser(token, uid, 11, reserved1).enqueue(new Callback<RecommendUserListResponse>() {
            @Override
            public void onResponse(Call<RecommendUserListResponse> call, Response<RecommendUserListResponse> response) {
                // 获取解析的内容
                RecommendUserListResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(11, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onRecommendUserListResponse(body);
                    } else {
                        listener.onResponseError(11, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<RecommendUserListResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(11, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * uid precedes token in this service call; statusType, pageNo and pageSize are passed
     * unchanged, so paging values are not checked here. Success calls onRoomListResponse and every
     * error path uses 101.
     */
    public void requestRoomList(long uid, String token, String statusType, int pageNo, int pageSize) {
        // 调用服务
        mRoomService.requestRoomList(uid, token, 101, statusType, pageNo, pageSize).enqueue(new Callback<RoomListResponse>() {
            @Override
            public void onResponse(Call<RoomListResponse> call, Response<RoomListResponse> response) {
                // 获取解析的内容
                RoomListResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(101, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onRoomListResponse(body);
                    } else {
                        listener.onResponseError(101, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<RoomListResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(101, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Builds SeatInteractionRequestBody from seatNo, type and actionTime before enqueuing; token,
     * roomId and userId go as separate arguments. Every error path uses 110.
     */
    public void requestSeatInteraction(String token, String roomId, String userId, int seatNo, int type, long actionTime) {
        // 调用座位服务
        SeatInteractionRequestBody body = new SeatInteractionRequestBody(seatNo, type, actionTime);
        mSeatService.requestSeatInteraction(token, roomId, userId, body).enqueue(new Callback<LongResponse>() {
            @Override
            public void onFailure(Call<LongResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(110, ERROR_CONNECTION, t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<LongResponse> call, Response<LongResponse> response) {
                // 获取解析的内容
                LongResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(110, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        // On success only body.data reaches the listener, joined with userId,
                        // seatNo and type captured from this call's arguments; seat 3, type 1 from
                        // user u1 arrive as onSeatInteractionResponse(data, "u1", 3, 1), which
                        // lets a listener match the reply to its request.
                        listener.onSeatInteractionResponse(body.data, userId, seatNo, type);
                    } else {
                        listener.onResponseError(110, body.code, body.msg);
                    }
                }
            }
        });
    }

    /**
     * Sends token, uid, 109 and roomId; success calls onRequestSeatStateResponse and every error
     * path uses 109.
     */
    public void requestSeatState(long uid, String token, String roomId) {
        // 调用房间服务
        mRoomService.requestSeatState(token, uid, 109, roomId).enqueue(new Callback<SeatStateResponse>() {
            @Override
            public void onResponse(Call<SeatStateResponse> call, Response<SeatStateResponse> response) {
                // 获取解析的内容
                SeatStateResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(109, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onRequestSeatStateResponse(body);
                    } else {
                        listener.onResponseError(109, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<SeatStateResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(109, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Passes 19 to the service but reports every outcome under 11 and onRecommendUserListResponse,
     * the same number and callback as requestRecommendUser, so listeners receive both kinds of
     * list through one path and cannot tell them apart by callback.
     */
    public void requestSuggestionUserList(long uid, String token) {
        // 调用用户服务
        mUserService.requestSuggestionUserList(uid, 19, token).enqueue(new Callback<RecommendUserListResponse>() {
            @Override
            public void onResponse(Call<RecommendUserListResponse> call, Response<RecommendUserListResponse> response) {
                // 获取解析的内容
                RecommendUserListResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(11, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onRecommendUserListResponse(body);
                    } else {
                        listener.onResponseError(11, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<RecommendUserListResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(11, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Sends uid, 6, token and target; success hands the BooleanResponse to onUserFollowResponse
     * and every error path uses 6.
     */
    public void requestUserFollow(long uid, String token, String target) {
        // 调用用户服务
        mUserService.requestUserFollow(uid, 6, token, target).enqueue(new Callback<BooleanResponse>() {
            @Override
            public void onFailure(Call<BooleanResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(6, ERROR_CONNECTION, t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<BooleanResponse> call, Response<BooleanResponse> response) {
                // 获取解析的内容
                BooleanResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(6, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onUserFollowResponse(body);
                    } else {
                        listener.onResponseError(6, body.code, body.msg);
                    }
                }
            }
        });
    }

    /**
     * After uid, 5 and token, the arguments rid, tt, target and itemCount are passed through in
     * that order without checks. Success calls onUserFollowListResponse and every error path uses
     * 5.
     */
    public void requestUserFollowList(long uid, String token, String rid, String tt, String target, int itemCount) {
        // 调用用户服务
        mUserService.requestUserFollowList(uid, 5, token, rid, tt, target, itemCount).enqueue(new Callback<UserFollowListResponse>() {
            @Override
            public void onFailure(Call<UserFollowListResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(5, ERROR_CONNECTION, t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<UserFollowListResponse> call, Response<UserFollowListResponse> response) {
                // 获取解析的内容
                UserFollowListResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(5, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onUserFollowListResponse(body);
                    } else {
                        listener.onResponseError(5, body.code, body.msg);
                    }
                }
            }
        });
    }

    /**
     * group is sent to the service and read again in the callback to choose the success callback;
     * nextId is likewise both sent and read back, to tell a first page from a later one. Every
     * error path uses 104.
     */
    public void requestUserList(long uid, String token, String roomId, String nextId, int pageNo, int pageSize, int group) {
        // 调用房间服务
        mRoomService.requestUserList(token, uid, 104,
                roomId, nextId, pageNo, pageSize, group).enqueue(new Callback<UserListResponse>() {
            @Override
            public void onResponse(Call<UserListResponse> call, Response<UserListResponse> response) {
                // 获取解析的内容
                UserListResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(104, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        // group为3是嘉宾列表
                        if (group == 3) {
                            listener.onSponsorListResponse(body);
                        }
                        // group为4是创建者列表
                        else if (group == 4) {
                            listener.onCreatorListResponse(body);
                        }
                        // group为1有两种可能，一种是请求观众列表，另一种是继续获取下一页观众列表，需要加以区分
                        else if (group == 1) {
                            // nextId is this call's argument captured by the callback, and null or
                            // empty counts as a first page: for group 1, nextId "" gives
                            // onAudienceListResponse and nextId "42" gives
                            // onMoreAudienceListResponse.
                            if (nextId == null || nextId.isEmpty()) {
                                listener.onAudienceListResponse(body);
                            } else {
                                listener.onMoreAudienceListResponse(body);
                            }
                        } else {
                            // Any group other than 1, 3 or 4 lands here although the server
                            // reported success, so for group 2 the listener receives
                            // onResponseError(104, 0, body.msg) with the success code in the code
                            // slot.
                            listener.onResponseError(104, body.code, body.msg);
                        }
                    } else {
                        listener.onResponseError(104, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserListResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(104, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Sends token, uid, 8 and target; success calls onUserProfileResponse and every error path
     * uses 8.
     */
    public void requestUserProfile(long uid, String token, String target) {
        // 调用用户服务
        mUserService.requestUserProfile(token, uid, 8, target).enqueue(new Callback<UserProfileResponse>() {
            @Override
            public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(8, ERROR_CONNECTION, t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                // 获取解析的内容
                UserProfileResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(8, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onUserProfileResponse(body);
                    } else {
                        listener.onResponseError(8, body.code, body.msg);
                    }
                }
            }
        });
    }

    /**
     * search and reserved1 go in UserSearchRequestBody, while token and cursor go as separate
     * arguments, with cursor passed through unchanged. Every error path uses 10.
     */
    public void requestUserSearch(long uid, String search, String reserved1, String token, String cursor) {
        // 调用用户服务
        mUserService.requestUserSearch(uid, 10, token, cursor,
                new UserSearchRequestBody(search, reserved1)).enqueue(new Callback<UserSearchResponse>() {
            @Override
            public void onFailure(Call<UserSearchResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(10, ERROR_CONNECTION, t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<UserSearchResponse> call, Response<UserSearchResponse> response) {
                // 获取解析的内容
                UserSearchResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(10, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        // Writes the caller's uid into reqId right before each listener call;
                        // because it is written again for every listener, a listener that changes
                        // reqId on the shared body does not change what the next listener sees
                        // there.
                        body.reqId = uid;
                        listener.onUserSearchResponse(body);
                    } else {
                        listener.onResponseError(10, body.code, body.msg);
                    }
                }
            }
        });
    }

    /**
     * Mirror of requestUserFollow: uid, 7, token and target; success calls onUserUnfollowResponse
     * and every error path uses 7.
     */
    public void requestUserUnfollow(long uid, String token, String target) {
        // 调用用户服务
        mUserService.requestUserUnfollow(uid, 7, token, target).enqueue(new Callback<BooleanResponse>() {
            @Override
            public void onFailure(Call<BooleanResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(7, ERROR_CONNECTION, t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<BooleanResponse> call, Response<BooleanResponse> response) {
                // 获取解析的内容
                BooleanResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(7, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onUserUnfollowResponse(body);
                    } else {
                        listener.onResponseError(7, body.code, body.msg);
                    }
                }
            }
        });
    }

    /**
     * Builds a multipart form before enqueuing, so this part runs on the caller's thread. filePath
     * must be non-null: lastIndexOf on null throws NullPointerException here, before anything is
     * sent and without any listener being told.
     */
    public void uploadAvatar(long uid, String token, String filePath) {
        // 获取文件名
        String temp = filePath.substring(filePath.lastIndexOf("/") + 1);

        // 构建Content type
        MediaType contentType;
        // The check looks for png anywhere in the file name, not only at its end: photo.png and
        // png_photo.jpg both get image/png, while photo.gif or a name without an extension falls
        // to image/jpeg.
        if (temp.contains("png")) {
            contentType = MediaType.parse("image/png");
        } else {
            contentType = MediaType.parse("image/jpeg");
        }

        // 构建Request Body
        MultipartBody.Builder buildeder = new MultipartBody.Builder();
        buildeder.setType(MultipartBody.FORM);
        // The form field is avatar and the file name is the part after the last slash; a path with
        // no slash makes lastIndexOf return -1, so the whole path is used. The file is opened only
        // when OkHttp writes the request, so a missing file does not fail here and reaches
        // onFailure with 4 instead.
        buildeder.addFormDataPart("avatar", temp, RequestBody.create(contentType, new File(filePath)));
        MultipartBody body = buildeder.build();

        // 调用用户服务
        mUserService.requestUploadAvatar(uid, 4, token, body).enqueue(new Callback<UploadAvatarResponse>() {
            @Override
            public void onResponse(Call<UploadAvatarResponse> call, Response<UploadAvatarResponse> response) {
                // This local body is the parsed reply and shadows the multipart body built above,
                // which is no longer needed once the call is enqueued.
                UploadAvatarResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(4, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onUploadAvatarResponse(body);
                    } else {
                        listener.onResponseError(4, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<UploadAvatarResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(4, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }

    /**
     * Sends only uid and 21, with no token and no body. The reply is parsed as LoginResponse but
     * success goes to onVerifyUserResponse, and every error path uses 21.
     */
    public void verify(long uid) {
        // 调用用户服务
        mUserService.requestVerify(uid, 21).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // 获取解析的内容
                LoginResponse body = response.body();

                // 转换raw data
                String msg = MSG_NULL_RESPONSE;
                if (response.errorBody() != null) {
                    try {
                        msg = response.errorBody().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 回调
                for (ClientProxyListener listener : mProxyListeners) {
                    if (body == null) {
                        listener.onResponseError(21, response.code(), msg);
                    } else if (body.code == ERROR_OK) {
                        listener.onVerifyUserResponse(body);
                    } else {
                        listener.onResponseError(21, body.code, body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // 回调错误
                for (ClientProxyListener listener : mProxyListeners) {
                    listener.onResponseError(21, ERROR_CONNECTION, t.getMessage());
                }
            }
        });
    }
}
