package com.example.administrator.meldavo;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
        prepay=getIntent().getStringExtra("prepay");
        voucher=getIntent().getStringExtra("voucher");
        finalafford=getIntent().getStringExtra("finalafford");
        totalpay=String.valueOf(Double.valueOf(prepay)+Double.valueOf(voucher)+Double.valueOf(finalafford));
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
