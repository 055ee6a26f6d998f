/*
 * Wraps the app's HTTP service calls for shareholder history, radar reactions, multi-type search,
 * chart settings and notification settings. Each call is an RxJava chain that runs the request on
 * a fresh background thread and delivers results on the Android main thread. Results leave by one
 * of three routes: the shared mRequestCallBack listener keyed by a request-name string, a
 * MessageSearchResult posted on the default EventBus for searches, or only a log line for radar
 * reactions and chart saves. Requests read the user id and token through getUserModel() at call
 * time, so each request uses the user as of that call. The success and reason fields are shared by
 * all requests on one instance.
 */
package com.meltatra.stockradars.StockRadarsApi.StockRadarsRequestModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltatra.stockradars.HttpManager.HttpManager;
import com.meltatra.stockradars.HttpManager.Response.NormalResponse;
import com.meltatra.stockradars.HttpManager.Response.NotificationResponse;
import com.meltatra.stockradars.SearchMenu.Model.SearchResultModel;
import com.meltatra.stockradars.StockRadarsApi.MessageModel.MessageSearchResult;
import com.meltatra.stockradars.StockRadarsApi.StockRadarsAPI;
import com.meltatra.stockradars.StockRadarsApi.model.ChartSettingModel;
import com.meltatra.stockradars.TopShareholders.Model.InOutShareholder;
import com.meltatra.stockradars.TopShareholders.Model.NetWorth;

import de.greenrobot.event.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import java.lang.reflect.Type;
import java.util.List;
import okhttp3.ResponseBody;
import org.json.JSONObject;

import timber.log.Timber;

// Sends the stock, radar, search, chart and notification requests and reports their results.
public class StockRadarsRequestModel {
	//  variable set
	private EventBus mBus = EventBus.getDefault();
	/**
	 * Single listener for all callback-based requests. It is read when a response arrives, on the
	 * main thread, so whichever listener is set at that moment receives the result. When it is
	 * null the result is dropped without notice.
	 */
	public OnRequestCallBack mRequestCallBack;
	/**
	 * Written only by requestChartSetting; other requests pass a literal true or false instead, so
	 * this field reflects the latest chart-setting response.
	 */
	protected boolean success;
	/**
	 * Passed unchanged as the reason argument of every callback; the methods here never assign it.
	 */
	protected String reason;
	//  initial set
	private int seperateEvent(String e) {
		// Maps an event-type string to a category number, with synonyms sharing a number: "xd" and
		// "xd_announce" both give 1 and "fin" gives 3. Any unrecognised or differently cased
		// string, such as "XD", falls to 0. Null input throws NullPointerException, because a
		// switch on a String calls hashCode.
		switch (e) {
			case "xd":
			case "xd_announce":
				return 1;
			case "par":
				return 2;
			case "finance_out":
			case "fin":
				return 3;
			case "insider":
				return 4;
			case "management":
			case "bod":
				return 5;
			case "shareholder":
				return 6;
			case "etc":
			case "special":
				return 7;
			case "set":
				return 8;
			default:
				return 0;
		}
	}
	//  http request stock set
	//  http request tab top share holder data set
	public void requestNetWorthHistory(String symbol) {
		// Fetches a symbol's net worth history. On success the list goes to the callback under
		// "requestNetWorthHistory" with success true. On failure connectionError() runs instead
		// and the callback is not called at all.
		String url = StockRadarsAPI.INSTANCE.urlTopShareholder() + "/profile/get_shareholder_net_worth";
		// subscribeOn starts a new thread for each call rather than using a pooled one. observeOn
		// moves onNext and onError to the main thread, so the callback may touch views directly.
		HttpManager.getInstance().getServices()
		.shareholderHistory(url, symbol, getUserModel().getUser_id(), getUserModel().getToken())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<List<NetWorth>>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull List<NetWorth> o) {
				if (mRequestCallBack != null) {
					mRequestCallBack.onRequestCallBack("requestNetWorthHistory", true, reason, o);
				}
			}
			@Override public void onError(@NonNull Throwable e) { connectionError(); }
			@Override public void onComplete() {}
		});
	}
	/**
	 * Same flow as requestNetWorthHistory, but for shareholders entering and leaving, tagged
	 * "requestInOutShareholder". Errors again go to connectionError() only.
	 */
	public void requestInOutShareholder(String symbol) {
		String url = StockRadarsAPI.INSTANCE.urlTopShareholder() + "/profile/get_shareholder_in_out";
		HttpManager.getInstance().getServices()
		.shareholderInOut(url, symbol, getUserModel().getUser_id(), getUserModel().getToken())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<List<InOutShareholder>>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull List<InOutShareholder> o) {
				if (mRequestCallBack != null) {
					mRequestCallBack.onRequestCallBack("requestInOutShareholder", true, reason, o);
				}
			}
			@Override public void onError(@NonNull Throwable e) { connectionError(); }
			@Override public void onComplete() {}
		});
	}
	//  http request tab radar data set
	public void requestRadarReactLike(String id) {
		// Sends a like reaction for the radar id. The id is concatenated into the path as given,
		// and the outcome is only logged, so callers get no callback either way.
		String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/like/" + id + "?react=like";
		HttpManager.getInstance().getServices()
		.requestRadarReactLikeDislikeNone(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<NormalResponse>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull NormalResponse o) {
				Timber.d("Like", o.getStatus());
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.d("Like Error", e.toString());
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Identical to requestRadarReactLike except that the react query value is dislike.
	 */
	public void requestRadarReactDislike(String id) {
		String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/like/" + id + "?react=dislike";
		HttpManager.getInstance().getServices()
		.requestRadarReactLikeDislikeNone(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<NormalResponse>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull NormalResponse o) {
				Timber.d("Dislike", o.getStatus());
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.d("Dislike Error", e.toString());
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Clears the reaction by sending react=none through the same service method as like and
	 * dislike.
	 */
	public void requestRadarReactNone(String id) {
		String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/like/" + id + "?react=none";
		HttpManager.getInstance().getServices()
		.requestRadarReactLikeDislikeNone(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<NormalResponse>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull NormalResponse o) {
				Timber.d("None", o.getStatus());
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.d("None Error", e.toString());
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Follows a radar; the result and any error are only logged.
	 */
	public void requestRadarReactFollow(String id) {
		String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/follow/" + id;
		HttpManager.getInstance().getServices()
		.requestRadarReactFollow(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<NormalResponse>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull NormalResponse o) {
				Timber.d("Follow", o.getStatus());
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.d("Follow Error", e.toString());
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Reuses the follow service method with the unfollow path, so only the URL decides follow
	 * versus unfollow.
	 */
	public void requestRadarReactUnfollow(String id) {
		String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/radars/unfollow/" + id;
		HttpManager.getInstance().getServices()
		.requestRadarReactFollow(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<NormalResponse>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull NormalResponse o) {
				Timber.d("Unfollow", o.getStatus());
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.d("Unfollow Error", e.toString());
			}
			@Override public void onComplete() {}
		});
	}
	//  http request search stock data set
	public void requestSearchStock(String query) {
		// Runs a stock-type search and answers through EventBus rather than mRequestCallBack.
		// Every registered subscriber receives the message, and it tells concurrent searches apart
		// by resultType, which always equals the type string sent to the server.
		HttpManager.getInstance().getServices()
		.requestSearchAll("https://search.example/search", query, "stock", getUserModel().getUser_id())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<List<SearchResultModel>>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull List<SearchResultModel> o) {
				// The success message carries reason "success" and the returned list; an empty
				// list still counts as success.
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(true);
				message.setReason("success");
				message.setResultType("stock");
				message.setResultModelList(o);
				mBus.post(message);
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.e("requestSearchAll", e.toString());
				// The error message carries the exception text and no list, so subscribers must
				// check status before reading the list.
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(false);
				message.setResultType("stock");
				message.setReason(e.toString());
				mBus.post(message);
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Same as requestSearchStock, with the holder search type used both as the query type and as
	 * resultType.
	 */
	public void requestSearchHolder(String query) {
		HttpManager.getInstance().getServices()
		.requestSearchAll("https://search.example/search", query, "holder2021", getUserModel().getUser_id())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<List<SearchResultModel>>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull List<SearchResultModel> o) {
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(true);
				message.setReason("success");
				message.setResultType("holder2021");
				message.setResultModelList(o);
				mBus.post(message);
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.e("requestSearchAll", e.toString());
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(false);
				message.setResultType("holder2021");
				message.setReason(e.toString());
				mBus.post(message);
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Same as requestSearchStock, for the radars search type.
	 */
	public void requestSearchRadars(String query) {
		HttpManager.getInstance().getServices()
		.requestSearchAll("https://search.example/search", query, "radars", getUserModel().getUser_id())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<List<SearchResultModel>>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull List<SearchResultModel> o) {
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(true);
				message.setReason("success");
				message.setResultType("radars");
				message.setResultModelList(o);
				mBus.post(message);
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.e("requestSearchAll", e.toString());
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(false);
				message.setResultType("radars");
				message.setReason(e.toString());
				mBus.post(message);
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Same as requestSearchStock, for the news search type.
	 */
	public void requestSearchNews(String query) {
		HttpManager.getInstance().getServices()
		.requestSearchAll("https://search.example/search", query, "news", getUserModel().getUser_id())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<List<SearchResultModel>>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull List<SearchResultModel> o) {
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(true);
				message.setReason("success");
				message.setResultType("news");
				message.setResultModelList(o);
				mBus.post(message);
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.e("requestSearchAll", e.toString());
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(false);
				message.setResultType("news");
				message.setReason(e.toString());
				mBus.post(message);
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Differs from the other searches in two ways: it calls the separate requestSearchInbox
	 * service method, and it reads the user id from StockRadarsAPI.INSTANCE directly instead of
	 * through getUserModel().
	 */
	public void requestSearchInbox(String query) {
		HttpManager.getInstance().getServices()
		.requestSearchInbox("https://search.example/search", query, "inbox", StockRadarsAPI.INSTANCE.getUserModel().getUser_id())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<List<SearchResultModel>>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull List<SearchResultModel> o) {
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(true);
				message.setReason("success");
				message.setResultType("inbox");
				message.setResultModelList(o);
				mBus.post(message);
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.e("requestSearchAll", e.toString());
				MessageSearchResult message = new MessageSearchResult();
				message.setStatus(false);
				message.setResultType("inbox");
				message.setReason(e.toString());
				mBus.post(message);
			}
			@Override public void onComplete() {}
		});
	}
	//  http request chart data set
	public void requestChartSetting() {
		// Loads chart indicator settings. The body is JSON whose data field holds the settings:
		// {"data":{...}} yields data's JSON text, which Gson then turns into a ChartSettingModel.
		String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/graph/setting";
		HttpManager.getInstance().getServices()
		.requestChartSetting(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken())
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<ResponseBody>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull ResponseBody o) {
				try {
					// ResponseBody.string() reads the whole body and closes it, so it can be read
					// only once.
					String result = o.string();
					JSONObject jsonObject = new JSONObject(result);
					Type type = new TypeToken<ChartSettingModel>() {}.getType();
					// getString throws JSONException if data is absent; that, and any Gson parse
					// failure, land in the catch below.
					ChartSettingModel chartSettingModel = new Gson().fromJson(jsonObject.getString("data"), type);
					Timber.d("requestChartSetting", "onNext");
					success = true;
					if (mRequestCallBack != null) {
						mRequestCallBack.onRequestCallBack("requestChartSetting", success, reason, chartSettingModel);
					}
				} catch (Exception e) {
					// Any failure in reading or parsing reports success false with a null model,
					// under the same request tag.
					success = false;
					e.printStackTrace();
					if (mRequestCallBack != null) {
						mRequestCallBack.onRequestCallBack("requestChartSetting", success, reason, null);
					}
				}
			}
			// Transport errors are only logged; the callback is not called for them, unlike parse
			// failures.
			@Override public void onError(@NonNull Throwable e) {
				Timber.d("requestChartSetting", "onError");
			}
			@Override public void onComplete() {}
		});
	}
	/**
	 * Sends every chart-setting field as a separate positional argument. The order must match the
	 * service method's parameter order exactly, because where types agree a swap compiles and
	 * silently sends values under the wrong names. The user id is passed a second time, after the
	 * Ichimoku flag.
	 */
	public void requestSaveChartSetting(ChartSettingModel obj) {
		String url = StockRadarsAPI.INSTANCE.urlRadarService() + "/graph/save_setting";
		HttpManager.getInstance().getServices()
		.requestSaveChartSetting(url, getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken(),
		obj.getRsi1(), obj.getRsi2(), obj.getC1rsi(), obj.getC2rsi(), obj.getIsshowavg(),
		obj.getMvavgtype(), obj.getL1mvavg(), obj.getL2mvavg(), obj.getL3mvavg(),
		obj.getC1mvavg(), obj.getC2mvavg(), obj.getC3mvavg(), obj.getL1macd(),
		obj.getL2macd(), obj.getL3macd(), obj.getC1macd(), obj.getC2macd(),
		obj.getLtenkan(), obj.getLkijun(), obj.getLsenkuob(), obj.getCtenkan(),
		obj.getCkijun(), obj.getCchikuo(), obj.getCsenkouA(), obj.getCsenkouB(),
		obj.getIsshowichimoku(), getUserModel().getUser_id(), obj.getStotype(),
		obj.getIsshowbollingerbands(), obj.getPeriod(), obj.getBollingerbands()
		)
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<ResponseBody>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull ResponseBody o) {
				try {
					// The body is read only to consume and close it; its content is discarded.
					o.string();
					Timber.d("requestSaveChartSetting", "onNext");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override public void onError(@NonNull Throwable e) {
				Timber.d("requestSaveChartSetting", "onError");
			}
			@Override public void onComplete() {}
		});
	}
	//  http request notification data set
	public void requestNotificationSetting() {
		// Loads notification settings. The observer is built first and subscribed at the end.
		// Success passes the NotificationResponse under "requestNotificationSetting"; an error
		// passes false and null.
		Observer<NotificationResponse> observer = new Observer<NotificationResponse>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull NotificationResponse o) {
				if (mRequestCallBack != null) {
					mRequestCallBack.onRequestCallBack("requestNotificationSetting", true, reason, o);
				}
			}
			@Override public void onError(@NonNull Throwable e) {
				if (mRequestCallBack != null) {
					mRequestCallBack.onRequestCallBack("requestNotificationSetting", false, reason, null);
				}
			}
			@Override public void onComplete() {}
		};
		HttpManager.getInstance().getServices()
		.requestNotificationSetting(StockRadarsAPI.INSTANCE.urlRadarService() + "/notification/setting/", getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken() )
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(observer);
	}
	/**
	 * Saves one category's notification switch, sending cate_id and enable to the server as given.
	 * The callback receives the raw ResponseBody, which the listener must read or close.
	 */
	public void requestSaveSetting(int cate_id, int enable) {
		Observer<ResponseBody> observer = new Observer<ResponseBody>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull ResponseBody o) {
				if (mRequestCallBack != null) {
					mRequestCallBack.onRequestCallBack("requestSaveSetting", true, reason, o);
				}
			}
			@Override public void onError(@NonNull Throwable e) {
				if (mRequestCallBack != null) {
					mRequestCallBack.onRequestCallBack("requestSaveSetting", false, reason, null);
				}
			}
			@Override public void onComplete() {}
		};
		HttpManager.getInstance().getServices()
		.requestSaveSetting(StockRadarsAPI.INSTANCE.urlRadarService() + "/notification/save_setting/", getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken(), cate_id, enable)
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(observer);
	}
	/**
	 * Same pattern as requestSaveSetting for a favourite flag on sid, tagged "requestSaveFav".
	 */
	public void requestSaveFav(int sid, int fav) {
		Observer<ResponseBody> observer = new Observer<ResponseBody>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull ResponseBody o) {
				if (mRequestCallBack != null) {
					mRequestCallBack.onRequestCallBack("requestSaveFav", true, reason, o);
				}
			}
			@Override public void onError(@NonNull Throwable e) {
				if (mRequestCallBack != null) {
					mRequestCallBack.onRequestCallBack("requestSaveFav", false, reason, null);
				}
			}
			@Override public void onComplete() {}
		};
		HttpManager.getInstance().getServices()
		.requestSaveFav(StockRadarsAPI.INSTANCE.urlRadarService() + "/notification/save_fav/", getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken(), sid, fav)
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(observer);
	}
	/**
	 * Fire-and-forget: every handler is empty, so neither success nor failure reaches the caller.
	 */
	public void requestNotificationFeedBack(String feedback) {
		Observer<ResponseBody> observer = new Observer<ResponseBody>() {
			@Override public void onSubscribe(@NonNull Disposable d) {}
			@Override public void onNext(@NonNull ResponseBody o) {}
			@Override public void onError(@NonNull Throwable e) {}
			@Override public void onComplete() {}
		};
		HttpManager.getInstance().getServices()
		.requestNotificationFeedBack(StockRadarsAPI.INSTANCE.urlRadarService() + "/notification/send_feedback/", getUserAgent(), getUserModel().getUser_id(), getUserModel().getToken(), feedback)
		.subscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(observer);
	}
	//  method for common set
	private String alertConvert(boolean isAlert) {
		// Turns a flag into its text form: true gives "on" and false gives "off".
		if (isAlert) {
			return "on";
		} else {
			return "off";
		}
	}
	// convert
	public double changeByPrior(double l, double r) { return (r - l); }
	/**
	 * changeByPrior returns r minus l: l 10 and r 12 give 2.0, and a fall gives a negative value.
	 * percentChangeByChange returns l as a percentage of r: l 2 and r 10 give 20.0. With r 0, Java
	 * double division gives Infinity, or NaN when l is also 0, rather than throwing.
	 */
	public double percentChangeByChange(double l, double r) { return (l / r * 100.0); }

	/**
	 * Callback type with a single method that receives a result as a String.
	 */
	public interface ReadStockFileCallBack {
		void onReadStockFileFinish(String result);
	}
}
