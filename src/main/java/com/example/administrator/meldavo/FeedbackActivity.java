/*
 * Collects feedback text and contact details and checks that neither is blank after trimming. It
 * then clears both fields and shows a notice that the feature is not available yet; nothing is
 * sent. The back icon closes the screen.
 */
package com.example.administrator.meldavo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * 意见反馈页面
 */
public class FeedbackActivity extends BaseActivity {

    EditText text_et, contact_et;
    Button send_btn;
    String text, contact;
    private ImageView return_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        return_iv = (ImageView) findViewById(R.id.return_iv);
        text_et = (EditText) findViewById(R.id.feedback_text_et);
        contact_et = (EditText) findViewById(R.id.feedback_contact_et);
        send_btn = (Button) findViewById(R.id.feedback_send_btn);

        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                text = text_et.getText().toString().trim();
                contact = contact_et.getText().toString().trim();
                // Whitespace-only input counts as empty because both strings were trimmed first.
                if (text.isEmpty() || contact.isEmpty()) {
                    Toast.makeText(FeedbackActivity.this,"内容和联系方式不能为空！",Toast.LENGTH_SHORT).show();
                } else {
                    // The fields are cleared only when both had content; after a validation
                    // failure the typed text stays for editing.
                    text_et.setText("");
                    contact_et.setText("");
                    Toast.makeText(FeedbackActivity.this,"该功能暂未开通，敬请期待！",Toast.LENGTH_SHORT).show();
                }

            }
        });

        return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
