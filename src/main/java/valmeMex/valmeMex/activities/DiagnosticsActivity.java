/*
 * Shows the diagnostic text collected by DiagnosticsHelper in a text view, and lets the user email
 * it together with the logs through a send button. Each send also logs an exception through
 * CrashlyticsHelper.
 */
package valmeMex.valmeMex.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import valmeMex.valmeMex.R;
import valmeMex.valmeMex.helpers.CrashlyticsHelper;
import valmeMex.valmeMex.helpers.DiagnosticsHelper;

public class DiagnosticsActivity extends AppCompatActivity {
    private TextView diagnosticsInfo;
    private Button sendEmailButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diagnostics);
        // Must run after setContentView, because it looks views up in that layout, and before
        // setText, which needs the diagnosticsInfo view.
        initView();

        String allInfo = DiagnosticsHelper.getAllDiagnosticInfoAsString(this);
        diagnosticsInfo.setText(allInfo);
    }

    private void initView() {
        diagnosticsInfo = findViewById(R.id.diagnostics_info);
        sendEmailButton = findViewById(R.id.send_button);
        sendEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmailClick();
            }
        });
    }

    public void sendEmailClick() {
        DiagnosticsHelper.sendEmailWithLogsAndDiagnosticInfo(this);
        // The Throwable is logged, not thrown, so execution continues and each tap leaves one
        // record in crash reporting.
        CrashlyticsHelper.logException(new Throwable("Diagnostic sent by user"));
    }
}
