package com.pridalio.android.gamebase.auth.transfer.data;

/**
 * Stand-in for the Gamebase SDK's transfer account renewal: manual with the new password (and id),
 * or automatic for the given target. A null value is made anew.
 */
public class TransferAccountRenewConfiguration {
    public final String accountId;
    public final String accountPassword;
    public final RenewalTargetType target;

    private TransferAccountRenewConfiguration(String accountId, String accountPassword, RenewalTargetType target) {
        this.accountId = accountId;
        this.accountPassword = accountPassword;
        this.target = target;
    }

    public static TransferAccountRenewConfiguration newManualRenewConfiguration(String accountPassword) {
        return new TransferAccountRenewConfiguration(null, accountPassword, RenewalTargetType.PASSWORD);
    }

    public static TransferAccountRenewConfiguration newManualRenewConfiguration(String accountId, String accountPassword) {
        return new TransferAccountRenewConfiguration(accountId, accountPassword, RenewalTargetType.ID_PASSWORD);
    }

    public static TransferAccountRenewConfiguration newAutoRenewConfiguration(RenewalTargetType target) {
        return new TransferAccountRenewConfiguration(null, null, target);
    }
}
