/*
 * UI tests of the bill screen opened from the home grid. One test moves a single order into
 * yesterday and checks the yesterday total, a list row and the detail screen a row opens. The
 * other marks every order finished and checks that load-more brings in the rest of the orders
 * table.
 */
package com.selralin.tanyanmerchants.module.activity.home.duizhang;

import static org.junit.Assert.assertEquals;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selralin.tanyanmerchants.R;
import com.selralin.tanyanmerchants.module.activity.home.FinanceTest;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Map;

public class BillActivityTest extends FinanceTest {
    @Test
    public void billsShowYesterdaysIncomeAndOpenTheirDetail() throws Exception {
        // Moving order 7's end time to yesterday evening is what puts it into yesterday's figures;
        // the count below expects it to be the only one there.
        row("orders", "orderNo", orderNo(7)).put("endTime", LocalDate.now().minusDays(1) + " 19:30:00");
        BillActivity a = fromHome("账单", BillActivity.class);
        await(() -> text(a, R.id.activity_bill_txt2).equals("共计 1单"));
        assertEquals("昨日入账 169.1", text(a, R.id.activity_bill_txt1));
        assertEquals("订单号: " + orderNo(8), rowText(a, 0, R.id.ia_activity_bill_item_txt1));
        assertEquals("+ 188.1", rowText(a, 0, R.id.ia_activity_bill_item_txt2));
        // Tapping row 3 is expected to open the detail of order 7, the order moved to yesterday.
        rowView(list(a), 3, R.id.ia_activity_bill_item_group).performClick();
        BillDetailsActivity d = next(a, BillDetailsActivity.class);
        await(() -> text(d, R.id.activity_bill_details_txt3).equals(orderNo(7)));
        // The amount 178.0 less the 8.9 fee gives the 169.1 received, the same figure as the
        // yesterday total on the list screen.
        assertEquals("+ 178.0", text(d, R.id.activity_bill_details_txt1));
        assertEquals("￥8.9", text(d, R.id.activity_bill_details_txt6));
        assertEquals("￥169.1", text(d, R.id.activity_bill_details_txt8));
    }

    @Test
    public void loadMoreShowsTheNextPage() throws Exception {
        // Accepting every order and giving it an end time equal to its creation time makes each
        // one count as a bill, so the list can run past one page.
        for (Map<String, Object> o : server.db.table("orders")) o.putAll(Map.of("acceptState", 1, "endTime", o.get("createTime")));
        BillActivity a = fromHome("账单", BillActivity.class);
        rowView(list(a), 9, R.id.ia_activity_bill_item_group);
        ((TwinklingRefreshLayout) a.findViewById(R.id.include_refreshLayout)).startLoadMore();
        // Done only when the adapter holds as many rows as the orders table, meaning the next page
        // was appended.
        await(() -> list(a).getAdapter().getItemCount() == server.db.table("orders").size());
    }

    /**
     * Order numbers are D, today's date without dashes, then n padded to five digits; n = 7 ends
     * in 00007.
     */
    private String orderNo(int n) {
        return String.format("D%s%05d", LocalDate.now().toString().replace("-", ""), n);
    }
}
