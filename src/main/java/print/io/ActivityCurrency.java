/*
 * Shows a searchable list of currencies fetched on a background thread. When one is tapped, it
 * saves that currency, clears cached product data and reloads before opening featured products.
 * The fetch thread reports to currencyLoadHandler, which fills the list or shows the retry
 * notification. A selection starts a second thread that reports to finishHandler, which ends the
 * activity with RESULT_OK or RESULT_CANCELED.
 */
package print.io;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.client.ClientProtocolException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

import print.io.beans.Currency;
import print.io.network.RestClient;

import unnamed.CurrencyAdapter;
import unnamed.Logger;
import unnamed.LoadingDialog;

public class ActivityCurrency extends ActivitySideMenu {

  protected Currency currency;
  /**
   * Stays null until the fetch thread succeeds. It is written on that thread and read by
   * currencyLoadHandler only after the message arrives.
   */
  protected ArrayList<Currency> currencies = null;
  private LoadingDialog loadingDialog;
  private EditText searchField;
  private ListView currencyList;
  private View notificationDialog;
  private Handler currencyLoadHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      // 2 means the currencies loaded. On failure the notification is shown.
      loadingDialog.dismiss();
      if (msg.arg1 == 2) {
        currencyList
            .setAdapter(new CurrencyAdapter(ActivityCurrency.this, currencies));
      } else {
        notificationDialog.setVisibility(View.VISIBLE);
      }
    }
  };
  /**
   * Acts only while the activity is running; otherwise the message is dropped, and neither the
   * loading dialog nor the activity is closed here.
   */
  private Handler finishHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      if (isActivityRunning) {
        if (msg.arg1 == 2) {
          loadingDialog.dismiss();
          Intent intent = new Intent(ActivityCurrency.this,
              ActivityFeaturedProducts.class);
          startActivity(intent);
          setResult(RESULT_OK);
          finish();
        } else// if not
        {
          loadingDialog.dismiss();
          setResult(RESULT_CANCELED);
          finish();
        }
      }
    }
  };
  private TextWatcher searchWatcher = new TextWatcher() {

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // filter data in adapter when search box's text is changed
      CurrencyAdapter adapter = (CurrencyAdapter) currencyList.getAdapter();
      if (adapter != null) {
        adapter.getFilter().filter(s);
      }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_currency);
    notificationDialog = findViewById(R.id.dialog_please_try_again);
    loadingDialog = new LoadingDialog(ActivityCurrency.this);
    loadingDialog.show();
    currencyList = (ListView) findViewById(R.id.listview_choose_currency);
    currencyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Currency selectedCurrency = (Currency) currencyList.getAdapter()
            .getItem(position);
        if (selectedCurrency != null) {
          
          loadingDialog.show();
          // products_all and both caches are cleared before the reload so product data is fetched
          // again after the change.
          getAppPreferences().edit().putString("products_all", "")
              .commit();
          currency = selectedCurrency;
          // The choice is saved before the reload starts, so it stays saved even if reloadData
          // fails and the activity finishes with RESULT_CANCELED.
          saveCurrency();
          cachedProducts = null;
          cachedProductDetails = null;
          Logger.log("Currency:" + currency.toString());
          Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
              // A message is always sent. arg1 is 2 only when reloadData returns true.
              Message m = new Message();
              if (reloadData()) {
                m.arg1 = 2;
              }
              finishHandler.sendMessage(m);
            }
          });
          t.start();
        }
      }
    });
    searchField = (EditText) findViewById(R.id.edittext_search);
    searchField.addTextChangedListener(searchWatcher);
    searchField
        .setOnEditorActionListener(new TextView.OnEditorActionListener() {

          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Hide keyboard when search is pressed
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
            return true;
          }
        });
    new Thread(new Runnable() {

      @Override
      public void run() {
        // arg1 starts at 1 and becomes 2 only when getAllCurrencies returns without throwing. Any
        // caught exception leaves it at 1, so the handler shows the retry notification.
        Message msg = new Message();
        msg.arg1 = 1;
        try {
          currencies = RestClient.getAllCurrencies(ActivityCurrency.this,
              getApiKey());
          msg.arg1 = 2;
        } catch (ClientProtocolException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        } catch (JSONException e) {
          e.printStackTrace();
        }
        currencyLoadHandler.sendMessage(msg);

      }
    }).start();
  }

  @Override
  protected void onDestroy() {
    searchField.removeTextChangedListener(searchWatcher);
    super.onDestroy();
  }

  @Override
  protected void saveCurrency() {
    getAppPreferences().edit()
        .putString("currency", currency.toString())
        .commit();
  }

  @Override
  public void onClickClearText(View v) {
    searchField.setText("");
  }

  @Override
  public void onClickOk(View v) {
    if (notificationDialog.isShown()) {
      notificationDialog.setVisibility(View.GONE);
    }
    super.onClickOk(v);
  }

  public void onClickSearch(View v) {
    // show soft input
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by the search
    // field's editor action listener.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    // request focus after the edit text has been laid out
    findViewById(R.id.edittext_search).post(new Runnable() {

      @Override
      public void run() {
        findViewById(R.id.edittext_search).requestFocus();
      }
    });

  }


}
