/*
 * Presenter contract for the main screen; it declares no members.
 */
package com.xh.dict.module.main.presenter

interface IMainPresenter
