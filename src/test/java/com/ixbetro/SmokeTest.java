package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.ixbetro.ui.DashboardActivityUna;

import org.junit.Test;

public class SmokeTest extends AppTestBase {
    @Test
    public void parentSignsInToDashboard() {
        Intent next = signIn("parent", "parent123");
        assertNotNull(next);
        assertEquals(DashboardActivityUna.class.getName(), next.getComponent().getClassName());
        DashboardActivityUna dash = open(DashboardActivityUna.class, next);
        assertNotNull(dash);
    }
}
