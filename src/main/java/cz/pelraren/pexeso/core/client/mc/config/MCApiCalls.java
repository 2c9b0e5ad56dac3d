/*
 * Sends point-of-sale operations (bill creation, bill items, cancellations, payments, device
 * registration, logout) to a server whose base address comes from PrefUtils. Each public call
 * builds a NetworkRequest with a service name from ApiConstants and either query parameters or a
 * JSON body made by the shared PARSER, then hands it to sendRequestAsync. That method either runs
 * the HTTP exchange on the AsyncTask thread pool and then the request's callback, or, when the
 * device is offline, passes the request to addOfflineTransaction for the static queue guarded by
 * sOfflineLock. executePendingTransactions later feeds that queue back through sendRequestAsync
 * while the device stays online.
 */
package cz.pelraren.pexeso.core.client.mc.config;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import cz.pelraren.pexeso.core.cache.AppCache;
import cz.pelraren.pexeso.core.client.NetworkingUtils;
import cz.pelraren.pexeso.core.client.mc.request.AddBillItemsRequest;
import cz.pelraren.pexeso.core.client.mc.request.CancelBillItemsRequest;
import cz.pelraren.pexeso.core.client.mc.request.CreateBillRequest;
import cz.pelraren.pexeso.core.client.mc.request.NetworkRequest;
import cz.pelraren.pexeso.core.client.mc.request.paying.PayBillRequest;
import cz.pelraren.pexeso.core.client.mc.request.paying.PaySplitRequest;
import cz.pelraren.pexeso.core.client.mc.request.print.SetPrintRequest;
import cz.pelraren.pexeso.core.client.mc.response.http.AddBillItemsResponse;
import cz.pelraren.pexeso.core.client.mc.response.http.BillItemsResponse;
import cz.pelraren.pexeso.core.client.mc.response.http.BillsResponse;
import cz.pelraren.pexeso.core.client.mc.response.http.GroupsResponse;
import cz.pelraren.pexeso.core.client.mc.response.http.PriceListResponse;
import cz.pelraren.pexeso.core.client.mc.response.http.SectionsResponse;
import cz.pelraren.pexeso.core.client.mc.response.http.UsersResponse;
import cz.pelraren.pexeso.core.client.mc.response.http.VatsResponse;
import cz.pelraren.pexeso.core.database.AppStorage;
import cz.pelraren.pexeso.core.database.entity.bill.Bill;
import cz.pelraren.pexeso.core.database.entity.bill.BillItem;
import cz.pelraren.pexeso.core.database.entity.user.User;
import cz.pelraren.pexeso.core.print.PrinterType;
import cz.pelraren.pexeso.core.utils.api.Converter;
import cz.pelraren.pexeso.core.utils.preference.PrefUtils;
import cz.pelraren.shared.Logger;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.ReentrantLock;

public class MCApiCalls {

  /**
   * Request vocabulary: Key holds query parameter names, and Value holds the service names given
   * to NetworkRequest.
   */
  public static final class ApiConstants {

    public static final class Key {

      public static final String BILL_ID = "billID";
      public static final String GCM_ID = "gcmId";
      public static final String M_BILL_ID = "mBillID";
      public static final String SERVICE = "service";
      public static final String USER_ID = "userID";
      public static final String USER_NAME = "login";
      public static final String USER_PASSWORD = "password";
    }

    public static final class Value {

      //user
      public static final String LOGIN_USER = "isUser";
      public static final String REGISTER_GCM_ID = "registerGcmId";
      public static final String LOGOUT_USER = "outUser";
      public static final String UN_REGISTER_GCM_ID = "delUser";
      public static final String IS_RUNNING_WORK_SHIFT = "isSmena";

      //bills
      public static final String ADD_BILL_ITEMS = "addBillItems";
      public static final String BILL_CREATE = "addBill";
      public static final String BILL_PAY = "payBill";
      public static final String BILL_SPLIT = "paySplit";
      public static final String CANCEL_BILL_ITEM = "delBillItems";
      public static final String GET_BILL = "getBill";

      //fetch data
      public static final String GET_BILLS = "getBills";
      public static final String GET_BILL_ITEMS = "getBillItems";
      public static final String GET_GROUPS = "getGroups";

      public static final String GET_CUSTOMERS = "getCustomers";
      public static final String GET_CUSTOMERS_CARDS = "getCustomerCards";
      public static final String GET_PRICELIST_ITEMS = "getItems";
      public static final String GET_SECTIONS = "getSections";
      public static final String GET_USERS = "getUsers";
      public static final String GET_VATS = "getVats";

      public static final String LOCK_BILL = "lockBill";
      public static final String UNLOCK_BILL = "unlockBill";

      //printing
      public static final String PRINT_ORDER = "printOrder";
      public static final String SET_PRINT = "setPrint";
    }
  }

  /**
   * Formats the Date deserializer tries in order. The English month-name form is tried before the
   * numeric year-month-day form, and the first format that parses the string wins.
   */
  private static final SimpleDateFormat DATE_FORMAT_1 = new SimpleDateFormat("MMM dd, yyyy HH:mm:ss aa", Locale.ENGLISH);
  private static final SimpleDateFormat DATE_FORMAT_2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

  /**
   * The order of this list is the parse order. A new format must be added in the static block
   * below to be tried at all.
   */
  private static List<SimpleDateFormat> sSimpleDateFormats = new ArrayList<>();

  static {
    sSimpleDateFormats.add(DATE_FORMAT_1);
    sSimpleDateFormats.add(DATE_FORMAT_2);
  }

  /**
   * Offline requests wait in this queue, guarded by this lock. Both are static, so every caller in
   * the process shares one queue.
   */
  private static ReentrantLock sOfflineLock = new ReentrantLock();
  private static BlockingQueue<NetworkRequest> sOfflineRequests = new LinkedBlockingDeque<>();

  private static final Gson PARSER = new GsonBuilder()
      .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
        @Override
        public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

          // Parse failures are swallowed so the next format is tried. If none matches, a message
          // is logged and the field becomes null instead of failing the whole response.
          for(final SimpleDateFormat format : sSimpleDateFormats){
            try {
              return format.parse(json.getAsString());
            }catch(Exception ex){}
          }

          Logger.log("WRONG_BEHAVIOUR", " cannot parse given date");

          return null;
        }
      })
      .excludeFieldsWithoutExposeAnnotation()
      .create();

  /**
   * Query-only request with no JSON body, so sendRequestAsync opens the connection without writing
   * any output.
   */
  public static void sendRegistrationIdToBackend(String regId) {
    final NetworkRequest request = new NetworkRequest(ApiConstants.Value.REGISTER_GCM_ID);
    request.addQuery(ApiConstants.Key.GCM_ID, regId);
    sendRequestAsync(request);
  }

  public static BillItemsResponse getBillItems(int billId) {

    return null;
  }

  public static BillsResponse getBills() {
    return null;
  }

  public static GroupsResponse getGroups() {
    return null;
  }

  public static PriceListResponse getPriceListItems() {
    return null;
  }

  public static SectionsResponse getSections() {
    return null;
  }

  public static UsersResponse getUsers() {
    return null;
  }

  public static VatsResponse getVats() {
    return null;
  }

  public static boolean isWorkShiftRunning(){
    return false;
  }

  public static void addBillItemsAsync(List<BillItem> itemsAll, boolean skipPrinting) {

    // Returning here on null or empty input guarantees that items.get(0) below has an element.
    if (itemsAll == null || itemsAll.size() == 0) {
      return;
    }

    final List<BillItem> items = new ArrayList<>();

    // Copies the items in reverse order, so [a, b, c] is sent as [c, b, a]. This copy is also the
    // list removed from the cache after a successful reply.
    for (int i = itemsAll.size() - 1; i >= 0; i--) {
      items.add(itemsAll.get(i));
    }

    final AddBillItemsRequest requestHelper = new AddBillItemsRequest();
    requestHelper.setBillItems(items);

    // The bill of the first item stands for the whole batch. Its print flag is the inverse of
    // skipPrinting.
    final Bill b = AppCache.BillHandler.getBill(AppStorage.getAppId(items.get(0).getBillID())).clone();
    b.setPrint(!skipPrinting);
    requestHelper.setBill(Converter.convertTo(b));

    final String json = PARSER.toJson(requestHelper);
    final NetworkRequest request = new NetworkRequest(ApiConstants.Value.ADD_BILL_ITEMS, json);

    // Run through request.executeCallback after the response body has been stored. Each returned
    // item goes through Converter.convertFrom, and only then are the sent items deleted from the
    // cache. A parse or conversion failure is logged and the cached items stay.
    request.setAfterExecuted(new Runnable() {
      @Override
      public void run() {
        try {
          AddBillItemsResponse response = getParser().fromJson(request.getLoadedData(), AddBillItemsResponse.class);
          final List<BillItem> responseItems = response.getBillItems();
          for (BillItem responseBillItem : responseItems) {
            Converter.convertFrom(responseBillItem);
          }

          AppCache.BillItemHandler.delete(items);
        } catch (Exception ex) {
          Logger.log(ex);
        }
      }
    });

    sendRequestAsync(request);
  }

  @Deprecated
  private static void locking(int billId, final String actionName) {
    // do not call any requests
  }

  public static void createNewBillAsync(Bill bill) {
    final Bill billApi = Converter.convertTo(bill);
    // Replaces the user id with the external id of the logged-in user before the bill is
    // serialized.
    billApi.setUserId(AppStorage.getExternalId(PrefUtils.getLoggedUser().getId()));

    final CreateBillRequest createBillRequest = new CreateBillRequest(billApi);
    final NetworkRequest request = new NetworkRequest(ApiConstants.Value.BILL_CREATE, getParser().toJson(createBillRequest));
    sendRequestAsync(request);
  }


  public static void cancelItem(int itemCachedId, int amount) {
    final BillItem billItemLocal = AppCache.BillItemHandler.getItem(itemCachedId);
    final Bill bill = Converter.convertTo(AppCache.BillHandler.getBill(billItemLocal.getBillID()).clone());
    final BillItem billItemApi = billItemLocal.cloneForApiRequest();

    // The cache key itemCachedId is only used locally. The server receives its external id from
    // AppStorage, and the amount is sent as a BigDecimal built from the int's text, so 3 becomes
    // 3.
    billItemApi.setBillItemID(AppStorage.getExternalId((itemCachedId)));
    billItemApi.setAmount(new BigDecimal(String.valueOf(amount)));
    billItemApi.setCancelled(true);

    CancelBillItemsRequest cancelBillItemsRequest = new CancelBillItemsRequest(billItemApi, bill);
    final NetworkRequest request = new NetworkRequest(ApiConstants.Value.CANCEL_BILL_ITEM, getParser().toJson(cancelBillItemsRequest));
    sendRequestAsync(request);
  }

  public static void pay(int cachedId, final BillItem.PaymentMethod payment, boolean skipPrinting) {
    Bill billLocal = AppCache.BillHandler.getBill(cachedId).clone();
    // The printing choice travels on the bill: skipPrinting true sends print false.
    billLocal.setPrint(!skipPrinting);

    final PayBillRequest payRequest = new PayBillRequest(Converter.convertTo(billLocal));
    payRequest.setPaymentMethod(payment);

    String json = getParser().toJson(payRequest);
    final NetworkRequest request = new NetworkRequest(ApiConstants.Value.BILL_PAY, json);
    sendRequestAsync(request);
  }

  public static void paySplit(List<BillItem> partialItems, Bill parentBill, boolean skipPrinting) {
    List<BillItem> exchangeItems = new ArrayList<>(partialItems.size());
    for (BillItem item : partialItems) {
      // Changes the caller's own items, setting billID to the parent's and the print flag, before
      // cloning them for the request. Callers therefore see these changes on their list
      // afterwards.
      item.setBillID(parentBill.getBillID());
      item.setPrint(!skipPrinting);
      final BillItem exch = item.cloneForApiRequest();
      exchangeItems.add(exch);
    }

    Bill parent = parentBill.clone();
    parent.setPrint(!skipPrinting);
    PaySplitRequest requestHelper = new PaySplitRequest(Converter.convertTo(parent));
    requestHelper.setBillItems(exchangeItems);
    final String json = getParser().toJson(requestHelper);
    final NetworkRequest request = new NetworkRequest(ApiConstants.Value.BILL_SPLIT, json);
    sendRequestAsync(request);
  }

  public static void unlockBillAsync(int cachedBillId) {
    locking(cachedBillId, ApiConstants.Value.UNLOCK_BILL);
  }

  /**
   * Exposes the shared PARSER so that callbacks and other classes use the same Expose and Date
   * rules.
   */
  public static Gson getParser() {
    return PARSER;
  }

  public static void unRegister(final String code) {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {

      }
    });
    thread.start();
  }

  public static boolean verifyUser(User user) {
    return false;
  }

  public static void logout(User user) {
    // A null user sends nothing. Otherwise the user's external id and the stored GCM id go out as
    // query parameters.
    if (user == null) {
      return;
    }

    final NetworkRequest request = new NetworkRequest(ApiConstants.Value.LOGOUT_USER);
    request.addQuery(ApiConstants.Key.USER_ID, String.valueOf(AppStorage.getExternalId(user.getId())));
    request.addQuery(ApiConstants.Key.GCM_ID, PrefUtils.getGcmPropertyRegId());
    sendRequestAsync(request);
  }

  @Deprecated
  public static void printOrderAsync(int billId) {
    final NetworkRequest request = new NetworkRequest(ApiConstants.Key.SERVICE, ApiConstants.Value.PRINT_ORDER);
    request.addQuery(ApiConstants.Key.M_BILL_ID, String.valueOf(AppStorage.getExternalId(billId)));
    sendRequestAsync(request);
  }

  @Deprecated
  public static void sendPrintAsync() {
    // Each flag is true only when the matching printer preference, orders or bills, is the main
    // cash machine.
    final SetPrintRequest setPrintRequest = new SetPrintRequest(PrefUtils.getPrinterTypeOrders() == PrinterType.MAIN_CASH_MACHINE, PrefUtils.getPrinterTypeBills() == PrinterType.MAIN_CASH_MACHINE);
    final String json = getParser().toJson(setPrintRequest);
    sendRequestAsync(new NetworkRequest(ApiConstants.Value.SET_PRINT, json));
  }

  public static void lockBillAsync(int cachedBillId) {
    locking(cachedBillId, ApiConstants.Value.LOCK_BILL);
  }

  /**
   * Holds sOfflineLock while draining, so addOfflineTransaction cannot change the queue mid-loop.
   * The lock is reentrant, which matters because sendRequestAsync may call addOfflineTransaction
   * on this same thread. The loop stops once the device goes offline and leaves the remaining
   * requests queued.
   */
  public static void executePendingTransactions() {
    Logger.log("OFFLINE", "executePendingTransactions");
    try {
      sOfflineLock.lock();
      while (!sOfflineRequests.isEmpty() && NetworkingUtils.isOnline()) {
        final NetworkRequest networkRequest = sOfflineRequests.poll();
        if (networkRequest != null) {
          Logger.log("OFFLINE", "executing " + networkRequest);
          sendRequestAsync(networkRequest);
        }
      }
    } finally {
      sOfflineLock.unlock();
    }
  }

  /**
   * The offline check lives here, so every public call is queued the same way when offline. Online
   * requests run on THREAD_POOL_EXECUTOR, so several may run at once and finish in any order.
   */
  private static void sendRequestAsync(final NetworkRequest request) {
    if (isOffline()) {
      addOfflineTransaction(request);
      return;
    }

    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        try {
          final StringBuilder url = new StringBuilder(PrefUtils.getMCServerAddress());
          // Query pairs follow the base address, joined first by ? and then by &, with each value
          // URL-encoded as UTF-8. For example, a gcmId of "a b" becomes ?gcmId=a+b.
          char separator = '?';
          for (Map.Entry<String, String> query : request.getQueries().entrySet()) {
            url.append(separator).append(query.getKey()).append('=').append(URLEncoder.encode(String.valueOf(query.getValue()), "UTF-8"));
            separator = '&';
          }
          final HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
          // Only requests with a JSON body write output. setDoOutput makes HttpURLConnection send
          // a POST, while query-only requests stay GET.
          if (request.getJson() != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.getOutputStream().write(request.getJson().getBytes("UTF-8"));
          }
          // The \A delimiter makes the scanner return the whole body as one token. An empty body
          // gives an empty string.
          final Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
          request.setLoadedData(scanner.hasNext() ? scanner.next() : "");
          connection.disconnect();
          // The callback runs only after a successful read. Any exception, such as a connection
          // failure or an HTTP error status raised by getInputStream, is logged, and the callback
          // is skipped with no retry or requeue.
          request.executeCallback();
        } catch (Exception ex) {
          Logger.log(ex);
        }
        return null;
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  private static boolean isOffline() {
    // Delegates to NetworkingUtils. The drain loop in executePendingTransactions checks isOnline
    // instead.
    return NetworkingUtils.isOffline();
  }

  private static void addOfflineTransaction(NetworkRequest request) {
    // held for the whole method so the finally block always releases a held lock
    sOfflineLock.lock();
    try {
      if (sOfflineRequests.isEmpty()) {
        Logger.log("OFFLINE", "registered offline request: " + request);
        sOfflineRequests.add(request);
      } else {
        final NetworkRequest lastRequest = sOfflineRequests.take();
        if (lastRequest.getJson().equals(request.getJson())) {
          Logger.log("OFFLINE", "registered offline request: " + request);
          sOfflineRequests.add(request);
        }
      }
    } catch (InterruptedException e) {

    } finally {
      sOfflineLock.unlock();
    }
  }


}
