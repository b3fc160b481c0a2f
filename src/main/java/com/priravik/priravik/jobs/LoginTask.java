/*
 * Sends login and password to addAcquiringPayment and posts the PaymentResult as a sticky
 * PaymentResultRequest; onError posts a sticky PaymentResultRequestFailed.
 */
package com.priravik.priravik.jobs;

import com.priravik.priravik.events.PaymentResultRequestFailed;
import com.priravik.priravik.events.PaymentResultRequest;
import com.priravik.priravik.model.PaymentResult;

import java.io.IOException;

public class LoginTask extends BaseJob {


    private String password;
    private String login;

    /**
     * The order is requestId, tag, login, password; the two credentials are both strings, so
     * swapping them still compiles.
     */
    public LoginTask(String requestId, String tag, String login, String password) {
        super(requestId, tag);
        this.login = login;
        this.password = password;
    }

    @Override
    public void execute() throws IOException {
        PaymentResult token = serverApi.addAcquiringPayment(login, password, apiClient.provideParams());
        PaymentResultRequest event = new PaymentResultRequest(token, requestId, tag);
        eventBus.postSticky(event);
    }

    @Override
    public void onError(Exception ex) {
        eventBus.postSticky(new PaymentResultRequestFailed(requestId, tag));
    }

}
