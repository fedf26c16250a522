package app.ui.components

enum class ScreenTab { Wallet, Mine, Discovery }
