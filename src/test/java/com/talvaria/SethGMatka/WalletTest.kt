/*
 * Covers deposits, withdrawals, bank details and transactions for a user logged in with 500
 * points. The stub's markPaid stands in for a payment being confirmed, and setWithdrawWindow for
 * the withdrawal hours. Bank details are saved through the API where a test needs them, because
 * the stub refuses a withdrawal without them.
 */
package com.talvaria.SethGMatka

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import com.talvaria.SethGMatka.Model.BankDetails
import java.time.LocalTime
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class WalletTest : AppTestBase(loginMobile = "9876543210") {
    private val mobile = "9876543210"
    /**
     * Matching on a click action picks the button, not some other text that also reads "Add
     * Money".
     */
    private val addMoneyButton = hasText("Add Money") and hasClickAction()

    private fun saveBank() = runBlocking { api.saveBankDetails(bearer, BankDetails("Test User", "1234567890", "SBIN0000001", "SBI")) }

    private fun withdraw(amount: String) {
        type("Amount", amount)
        click("Request Withdrawal")
    }

    @Test
    fun addsMoneyThroughQrPaymentCreditedOnce() {
        click("Add Funds")
        type("Enter amount", "500")
        compose.onNode(addMoneyButton).performClick()
        waitForText("Order: ")
        // The order id is read from the on-screen "Order: ..." text, so the test can mark that
        // same order as paid.
        val orderId = compose.onAllNodes(hasText("Order: ", substring = true)).fetchSemanticsNodes().first()
            .config.getOrNull(SemanticsProperties.Text)!!.joinToString().substringAfter("Order: ")
        click("Check Payment Status")
        waitForText("Payment pending")
        assertEquals(500.0, stub.wallet(mobile), 0.0)
        // The second markPaid does nothing, because the stub skips orders that are already PAID.
        // The expected 1050 is 500 + 500 + a 10% bonus of 50, credited only once.
        stub.markPaid(orderId)
        stub.markPaid(orderId)
        click("Check Payment Status")
        waitForText("Payment received")
        assertEquals(1050.0, stub.wallet(mobile), 0.0)
        click("Go to Home")
        waitForText("1050")
        drawer("Transactions")
        waitForText("10% bonus on $orderId")
    }

    @Test
    fun depositUnder500GetsNoBonus() {
        // 499 is under the 500 bonus threshold, so the wallet becomes 500 + 499 = 999.
        val order = runBlocking { api.createPayment(bearer, mapOf("amount" to 499)) }
        stub.markPaid(order.orderId)
        assertEquals(999.0, stub.wallet(mobile), 0.0)
    }

    @Test
    fun amountOutsideLimitsKeepsAddMoneyDisabled() {
        click("Add Funds")
        type("Enter amount", "49")
        waitForText("Amount must be between ₹50 and ₹10000")
        compose.onNode(addMoneyButton).assertIsNotEnabled()
        // There is one field on the add-funds screen, so "" finds it. 10000 is inside the allowed
        // range, which is inclusive at both ends.
        type("", "10000")
        compose.onNode(addMoneyButton).assertIsEnabled()
    }

    @Test
    fun withdrawsWithinWindowAndBalance() {
        saveBank()
        click("Withdraw")
        waitForText("₹500")
        // The stub's default window runs from midnight to the end of the day, so withdrawal is
        // always open unless a test moves it.
        waitForText("Withdraw open")
        withdraw("200")
        waitForText("Withdrawal requested")
        waitForText("₹300")
        assertEquals(300.0, stub.wallet(mobile), 0.0)
    }

    @Test
    fun withdrawalAboveBalanceOrOutsideWindowIsRefused() {
        saveBank()
        click("Withdraw")
        withdraw("600")
        waitForText("Insufficient balance")
        // The window now starts an hour from now, so the current time falls before it.
        stub.setWithdrawWindow(LocalTime.now().plusHours(1), LocalTime.now().plusHours(2))
        withdraw("200")
        waitForText("Withdraw is closed now")
        assertEquals(500.0, stub.wallet(mobile), 0.0)
    }

    @Test
    fun withdrawalHistoryListsRequests() {
        saveBank()
        runBlocking { api.withdraw(bearer, mapOf("amount" to 200.0)) }
        drawer("Withdrawal History")
        waitForText("₹200")
        waitForText("PENDING")
    }

    @Test
    fun bankDetailsNeedAllFieldsThenSave() {
        drawer("Bank Details")
        click("Save")
        waitForText("All fields are required")
        type("Account Holder Name", "Test User")
        type("Account Number", "1234567890")
        // The IFSC is typed in lowercase. The stub stores what it receives, so the uppercase value
        // read back shows that the screen converts it before sending.
        type("IFSC Code", "sbin0000001")
        type("Bank Name", "SBI")
        click("Save")
        waitForText("Bank details saved")
        assertEquals("SBIN0000001", runBlocking { api.bankDetails(bearer) }.data?.ifsc)
    }

    @Test
    fun transactionsListWalletCredits() {
        drawer("Transactions")
        // This 500 is the setup credit from AppTestBase, which the stub labels "Credit by
        // operator".
        waitForText("+ ₹500")
        waitForText("Credit by operator")
    }
}
