package com.zendafen.OHPSControl.CPS;

/**
 * Type of GtClient's handlerState field; nothing reads or writes the field.
 */
class HandlerState {
}
