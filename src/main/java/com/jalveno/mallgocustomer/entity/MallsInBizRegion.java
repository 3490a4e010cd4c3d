/*
 * Gson model listing malls, using the ShoppingMall.Mall type.
 */
package com.jalveno.mallgocustomer.entity;

import java.util.List;

public class MallsInBizRegion {
    public List<ShoppingMall.Mall> malls;
}
