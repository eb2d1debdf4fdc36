/*
 * Opens the 报表 entry from home and checks that its page shows the title and the fixed text of the
 * statement_txt string resource.
 */
package com.selralin.tanyanmerchants.module.activity.home;

import static org.junit.Assert.assertEquals;

import com.selralin.tanyanmerchants.AppTest;
import com.selralin.tanyanmerchants.R;

import org.junit.Test;

public class StatementActivityTest extends AppTest {
    @Test
    public void showsTheStaticReportPage() throws Exception {
        StatementActivity a = fromHome("报表", StatementActivity.class);
        assertEquals("报表", text(a, R.id.main_action_bar_title));
        assertEquals(a.getString(R.string.statement_txt), text(a, R.id.activity_statement_txt));
    }
}
