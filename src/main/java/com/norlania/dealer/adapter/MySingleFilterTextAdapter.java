package com.norlania.dealer.adapter;

/**<p>
 *   单选文本过滤
 */
public class MySingleFilterTextAdapter {



}
