/*
 * Collects a search keyword and opens a results screen picked by the "from" intent extra, keeping
 * a separate comma-joined keyword history in preferences for each source. handleCreate reads the
 * extras and shows up to 20 stored keywords as tags. The keyboard search action, the search button
 * and a tapped tag all end in toPage. toPage records a new keyword at the front of the matching
 * history and then starts SearchAllActivity for the home source, or SearchProductListActivity with
 * the pharmacy id for the detail source. handleCreate relies on et_search and tagFlowLayout having
 * been bound by initContentView first.
 */
package com.ralveno.sunshineuser.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveno.sunshineuser.R;
import com.soldaren.commons.log.NLog;
import com.soldaren.commons.utils.PreferUtils;
import com.soldaren.view.flowlayout.FlowLayout;
import com.soldaren.view.flowlayout.TagAdapter;
import com.soldaren.view.flowlayout.TagFlowLayout;

import java.util.Arrays;
import java.util.List;

public class SearchActivity extends BaseActivity{
    /**
     * Same value as the literal "keyWords" that toPage writes as the extra the result screens
     * read.
     */
    public static final String KEYWORDS = "keyWords";
    private EditText et_search;
    private TagFlowLayout tagFlowLayout;
    /**
     * FROM_HOME or FROM_DETAIL sets the hint, the history key ("pharmacyList" or "productList")
     * and the target screen. Any other value, including null, shows no tags and makes toPage only
     * show a toast.
     */
    private String fromWhere;
    public static final String FROM = "from";
    public static final String FROM_HOME = "fromHome";
    public static final String FROM_DETAIL = "fromDetail";
    /**
     * Forwarded only on the detail path; it is null when the extra is absent.
     */
    private String pharmacyId;

    @Override
    public void handleCreate() {
        super.handleCreate();
        fromWhere = getIntent().getStringExtra(SearchActivity.FROM);
        pharmacyId = getIntent().getStringExtra("pharmacy_id");
        if (FROM_HOME.equals(fromWhere)) {
            et_search.setHint("搜索药店或商品");
            // History is stored newest first as one comma-joined string, and an empty or absent
            // value means no tags are shown.
            String string = PreferUtils.getString("pharmacyList");

            if (!TextUtils.isEmpty(string)) {
                String[] split = string.split(",");
                // String.split drops trailing empty strings, so a value made only of commas gives
                // an empty array and no adapter is set.
                if (split.length > 0) {
                    String[] sd = null;
                    // Only the first 20 entries, which are the most recent, are shown; for
                    // example, 25 stored keywords give tags for indexes 0 to 19.
                    if (split.length > 20) {
                        sd = Arrays.copyOfRange(split, 0, 20);
                    } else {
                        sd = split;
                    }
                    KeywordTagAdapter adapter = new KeywordTagAdapter(sd);
                    tagFlowLayout.setAdapter(adapter);

                }
            }
        } else if (FROM_DETAIL.equals(fromWhere)) {
            et_search.setHint("请输入商品名称");
            String string = PreferUtils.getString("productList");
            if (!TextUtils.isEmpty(string)) {
                String[] split = string.split(",");
                if (split.length > 0) {
                    String[] sd = null;
                    if (split.length > 20) {
                        sd = Arrays.copyOfRange(split, 0, 20);
                    } else {
                        sd = split;
                    }
                    KeywordTagAdapter adapter = new KeywordTagAdapter(sd);
                    tagFlowLayout.setAdapter(adapter);
                }
            }
        }
    }

    @Override
    public View initContentView(){
        View view = getLayoutInflater().inflate(R.layout.activity_search,null);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        et_search = (EditText) view.findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled and consumed with true; other
                // actions return false and keep their default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(TextUtils.isEmpty(et_search.getText().toString())){
                        showToast("请输入正确的搜索词");
                        return true;
                    }else if(TextUtils.isEmpty(et_search.getText().toString())){
                        showToast("请输入关键字");
                        return true;
                    }else {

                        toPage(et_search.getText().toString());
                        return true;
                    }
                }
                return false;
            }
        });
        TextView search = (TextView) view.findViewById(R.id.search);
        search.setOnClickListener(this);
        tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.tagFlowLayout);
        return view;
    }

    @Override
    protected void customOnClick(View v) {
        super.customOnClick(v);
        if(v.getId() == R.id.iv_back){
            // Back closes this screen without touching the history.
            finish();
        }else if (v.getId() == R.id.search){
            if(TextUtils.isEmpty(et_search.getText().toString())){
                showToast("请输入关键字");
            }else {
                // hidden keyword opens the server environment switch
                if ("balabalaxiaomoxianbianshen".equals(et_search.getText().toString())) {
                    String[] urls = {"线上", "测试"};
                    new AlertDialog.Builder(this).setItems(urls, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Index 0 stores URLTYPE 0 and index 1 stores URLTYPE 1; dismissing
                            // the dialog without a choice writes nothing.
                            if (i == 0) {
                                PreferUtils.putInt("URLTYPE", 0);
                            } else if (i == 1) {
                                PreferUtils.putInt("URLTYPE", 1);
                            }
                        }
                    }).show();
                } else {
                    toPage(et_search.getText().toString());
                }
            }
        }
    }
    /**
     * Routes a keyword to the results screen for fromWhere and adds it to that source's history
     * only if it is not already there.
     */
    private void toPage(String keyWord) {
        if (FROM_HOME.equals(fromWhere)) {
            String string = PreferUtils.getString("pharmacyList");
            if(!TextUtils.isEmpty(string)){
                String[] split = string.split(",");
                if(split.length>0){
                    // The duplicate check is an exact, case-sensitive match against every stored
                    // entry. A keyword already present keeps its position rather than moving to
                    // the front.
                    List<String> strings = Arrays.asList(string.split(","));
                    NLog.error("list to string "+strings.toString());
                    if(strings.contains(keyWord)){
                        Intent intent = new Intent(SearchActivity.this, SearchAllActivity.class);
                        intent.putExtra("keyWords", keyWord);
                        startActivity(intent);
                        return;
                    }
                }
            }
            // A new keyword is prepended, so "a,b" plus "c" is stored as "c,a,b". The stored
            // history keeps growing; only the tag display stops at 20.
            String history = TextUtils.isEmpty(string)?keyWord:keyWord+","+string;
            PreferUtils.putString("pharmacyList", history);
            Intent intent = new Intent(SearchActivity.this, SearchAllActivity.class);
            intent.putExtra("keyWords", keyWord);
            startActivity(intent);
        } else if (FROM_DETAIL.equals(fromWhere)) {
            String string = PreferUtils.getString("productList");
            if(!TextUtils.isEmpty(string)) {
                String[] split = string.split(",");
                if (split.length > 0) {
                    List<String> strings = Arrays.asList(string.split(","));
                    if (strings.contains(keyWord)) {
                        Intent intent = new Intent(SearchActivity.this, SearchProductListActivity.class);
                        intent.putExtra("keyWords", keyWord);
                        intent.putExtra("pharmacy_id",pharmacyId);
                        startActivity(intent);
                        return;
                    }
                }
            }
                String history = TextUtils.isEmpty(string)?keyWord:keyWord+","+string;
                PreferUtils.putString("productList", history);
                Intent intent = new Intent(SearchActivity.this, SearchProductListActivity.class);
                intent.putExtra("keyWords", keyWord);
                intent.putExtra("pharmacy_id", pharmacyId);
                startActivity(intent);

        } else {
            // Reached when the screen was opened without a recognised "from" value; nothing is
            // stored and nothing opens.
            showToast("input exception");
        }
    }
    /**
     * Turns each history keyword into a tappable tag; getCount returns 0 for a null array.
     */
    class KeywordTagAdapter extends TagAdapter<String> {
        String[] datas;
        public KeywordTagAdapter(String[] datas) {
            super(datas);
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.length;
        }

        @Override

        public View getView(FlowLayout parent, int position, String o) {
            // A new TextView is built on every call, so tags are never reused.
            final TextView textView = new TextView(SearchActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, while the text size below is set in sp.
            layoutParams.setMargins(0, 5, 15, 5);
            textView.setLayoutParams(layoutParams);
            textView.setBackgroundResource(R.drawable.bg_search_kw);
            textView.setText(datas[position]);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tag goes through the same toPage path as a typed search, so tapping an
                    // existing keyword does not duplicate it.
                    String key = textView.getText().toString();
                    toPage(key);
                }
            });
            return textView;
        }
    }
}
