/*
 * Displays a fee breakdown that ApplyActivity passes in as Intent extras, together with its total.
 * onCreate reads the school name, type and three amounts, and normalises each amount through
 * amount. It then adds the amounts with BigDecimal and writes every value, wrapped in a currency
 * sign and unit, into the text views.
 */
package com.example.administrator.meldavo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

public class CertificateActivity extends AppCompatActivity{
    ImageView return_iv;
    TextView driving_name_tv;
    TextView type_tv;
    TextView totalpay_tv;
    TextView prepay_tv;
    TextView voucher_tv;
    TextView finalafford_tv;
    String totalpay="0.00";
    String prepay="0.00";
    String voucher="0.00";
    String finalafford="0.00";
    String driving_name;
    String type;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate);
        initView();
        context=this;
        driving_name=getIntent().getStringExtra("driving_name");
        type=getIntent().getStringExtra("type");
        prepay=amount(getIntent().getStringExtra("prepay"));
        voucher=amount(getIntent().getStringExtra("voucher"));
        finalafford=amount(getIntent().getStringExtra("finalafford"));
        // BigDecimal keeps the decimal digits exact, e.g. 300.00 + 50.00 + 1650.00 gives
        // "2000.00", with the scale of the largest of the three. A non-numeric amount makes the
        // constructor throw NumberFormatException.
        totalpay=new BigDecimal(prepay).add(new BigDecimal(voucher)).add(new BigDecimal(finalafford)).toString();
        driving_name_tv.setText(driving_name);
        type_tv.setText(type);
        totalpay_tv.setText("￥"+totalpay+"元");
        prepay_tv.setText("￥"+prepay+"元");
        voucher_tv.setText("￥"+voucher+"元");
        finalafford_tv.setText("￥"+finalafford+"元");
        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CertificateActivity.this.finish();
            }
        });
    }

    // An amount the server left null counts as 0.00
    private String amount(String value) {
        // value must be non-null because equals is called on it; only the exact text "null" is
        // replaced.
        return value.equals("null") ? "0.00" : value;
    }

    /**
     * Must run after setContentView so the ids resolve against activity_certificate.
     */
    private void initView() {
        return_iv=(ImageView) findViewById(R.id.return_iv);
        driving_name_tv=(TextView) findViewById(R.id.certificate_name_tv);
        type_tv=(TextView) findViewById(R.id.certificate_type_tv);
        totalpay_tv=(TextView) findViewById(R.id.certificate_total_afford_tv);
        prepay_tv=(TextView) findViewById(R.id.certificate_prepay_tv);
        voucher_tv=(TextView) findViewById(R.id.certificate_voucher_tv);
        finalafford_tv=(TextView) findViewById(R.id.certificate_final_afford_tv);
    }
}
