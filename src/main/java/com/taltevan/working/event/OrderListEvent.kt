/*
 * Posted on EventBus when an order list was refreshed or an order changed; the order manager
 * reloads its tab counts on it. Carries no data.
 */
package com.taltevan.working.event

class OrderListEvent
