/*
 * Builds an email-and-password dialog and, when its positive button is pressed, sends the trimmed
 * email and the password as a JSON body to the app-account login on the worker executor. An error
 * reported through the result listener or thrown by the call is kept. The outcome is then handled
 * on the post-execution scheduler: with no error the ACCOUNT_CHANGE local broadcast is sent,
 * otherwise the message is shown through DeepLinkRouter.
 */
package com.ralsavia.paperlitsp.presentation.sso

import android.content.Intent
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralsavia.android.trottoturf.R
import com.ralsavia.paperlitcore.api.RalsaviaApi
import com.ralsavia.paperlitcore.domain.AppAccountList
import com.ralsavia.reader.domain.executor.ThreadExecutor
import com.ralsavia.reader.domain.executor.Scheduler
import deeplink.DeepLinkRouter
import org.json.JSONObject

/**
 * App-account sign-in: asks for the email and password and signs in through the server, which
 * stores the account; the screens hear of the account change, and a refusal is shown.
 */
class SSOLoginPresenter(
    private val api: RalsaviaApi,
    private val localBroadcastManager: LocalBroadcastManager,
    private val threadExecutor: ThreadExecutor,
    private val postExecutionThread: Scheduler
) {

    fun openLogin(activity: FragmentActivity) {
        val emailEditText = EditText(activity).apply {
            setHint(R.string.sp_email)
            inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        }
        val passwordEditText = EditText(activity).apply {
            setHint(R.string.sp_password)
            // A variation takes effect together with a class, so the password flag is combined
            // with TYPE_CLASS_TEXT to mask the input.
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        val fields = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(emailEditText)
            addView(passwordEditText)
        }
        // Only the email is trimmed; the password is passed exactly as typed. The negative button
        // just dismisses the dialog.
        AlertDialog.Builder(activity)
            .setTitle(R.string.sp_login)
            .setView(fields)
            .setPositiveButton(R.string.sp_login) { _, _ ->
                login(activity, emailEditText.text.toString().trim(), passwordEditText.text.toString())
            }
            .setNegativeButton(R.string.sp_go_back_to_app, null)
            .show()
    }

    fun login(activity: FragmentActivity, email: String, password: String) {
        threadExecutor.execute {
            // Null stands for success: onResult leaves it untouched, while onError or a thrown
            // exception sets it.
            var error: String? = null
            try {
                api.appAccountLogin(activity, JSONObject().put("email", email).put("password", password),
                    object : RalsaviaApi.ResultListener {
                        override fun onResult(appAccountList: AppAccountList) {}

                        override fun onError(message: String) {
                            error = message
                        }
                    })
            } catch (e: Exception) {
                // An exception without a message falls back to the generic loading-error text.
                error = e.message ?: activity.getString(R.string.sp_loading_error)
            }
            postExecutionThread.post {
                val message = error
                if (message == null) localBroadcastManager.sendBroadcast(Intent(ACCOUNT_CHANGE))
                else DeepLinkRouter.showMessage(activity, message)
            }
        }
    }

    companion object {
        /**
         * Action of the broadcast sent after a sign-in without error; receivers must register for
         * this exact string.
         */
        const val ACCOUNT_CHANGE = "SSOLoginPresenter.accountChange"
    }
}
