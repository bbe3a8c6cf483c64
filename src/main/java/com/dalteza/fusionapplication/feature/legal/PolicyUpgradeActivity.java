/*
 * Shows each force-upgrade policy from PolicyManager in turn, one ActivityTerms screen at a time
 * in FORCE_WRITE mode. When each screen returns, the next policy is shown. Once the list is empty,
 * this activity finishes, and back is ignored throughout.
 */
package com.dalteza.fusionapplication.feature.legal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import policy.PolicyManager;

import com.dalteza.fusionapplication.common.base.CbreActivity;
import com.dalteza.fusionapplication.data.policy.Policy;
import com.dalteza.fusionapplication.utility.ValidationUtils;

import java.util.List;

public class PolicyUpgradeActivity extends CbreActivity {

    private List<Policy> forceUpgradePolicies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forceUpgradePolicies = PolicyManager.getInstance().getForceUpgradePolicies();
        handleForceUpgrade();
    }

    private void handleForceUpgrade() {

        // Each pass removes the first policy from the list, so the loop ends after the list's size
        // runs out.
        if (ValidationUtils.hasItems(forceUpgradePolicies)) {
            startActivityForResult(
                    ActivityTerms.createIntent(this, forceUpgradePolicies.remove(0), ActivityTerms.Mode.FORCE_WRITE),
                    123);
        } else {
            finish();
        }
    }

    public static Intent getIntent(Context context) {
       return new Intent(context, PolicyUpgradeActivity.class);
    }

    @Override
    public void onBackPressed() {
        // don't allow
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code moves on to the next policy; the terms screen itself enforces
        // acceptance.
        if (requestCode == 123) {
            handleForceUpgrade();
        }
    }
}
