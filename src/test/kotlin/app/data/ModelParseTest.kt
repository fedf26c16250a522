package app.data

import app.model.LeaderboardPage
import app.model.ShopOrder
import app.model.WalletTransaction
import app.ui.components.WrappedIdentifier
import app.ui.components.wrapIdentifier
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ModelParseTest {
    @Test
    fun leaderboardPageNeedsEveryKeyAndReadsNextCursor() {
        val page = JSONObject("""{"snapshot": 7, "starts_at": "a", "ends_at": "b", "updated_at": "c", "refresh_seconds": 60,
            "rank_limit": 4, "mine": {"rank": null, "user_id": "42"}, "eligibility_version": "e", "next_cursor": 3}""")
        assertEquals(3, LeaderboardPage.parse(page).nextCursor)
        assertEquals(null, LeaderboardPage.parse(page.put("next_cursor", JSONObject.NULL)).nextCursor)
        assertThrows(JSONException::class.java) { LeaderboardPage.parse(page.apply { remove("updated_at") }) }
    }

    @Test
    fun defaultsAndLabelsOfOrdersTransactionsAndIdentifiers() {
        val bare = ShopOrder.parse(JSONObject())
        assertEquals(listOf(1, null, true, "待确认"), listOf(bare.quantity, bare.address, bare.isPending, bare.statusLabel))
        val shipped = JSONObject().put("status", "SHIPPED").put("product", JSONObject().put("stock", 2))
        assertEquals(true to "已发货", ShopOrder.parse(shipped).let { it.isShipped to it.statusLabel })
        assertEquals(false, ShopOrder.parse(shipped.put("product", JSONObject())).isShipped)
        assertEquals("处理中", ShopOrder.parse(JSONObject().put("status", "LOST")).statusLabel)
        assertEquals(false to "金豆变动", WalletTransaction.parse(JSONObject()).let { it.isCredit to it.reasonLabel })
        assertEquals(WrappedIdentifier(8), wrapIdentifier(" ", 8))
        assertEquals("a1", wrapIdentifier("a1", 8))
    }
}
